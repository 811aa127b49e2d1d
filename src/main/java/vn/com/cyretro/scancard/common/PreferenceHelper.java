package vn.com.cyretro.scancard.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (session tokens, trial count, flags), kept in one preferences file. The
 * application hands it its context at start.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // MODE_PRIVATE: the file is readable by this app only.
        preferences = context.getSharedPreferences("scancard", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Application context so the singleton holds no activity; getInstance is null until this
        // runs.
        instance = new PreferenceHelper(context.getApplicationContext());
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    /**
     * The stored text, or null when the key is unset.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; reads see the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // false when the key is unset.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        // 0 when the key is unset, so a never-stored count reads as zero.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
