package vn.com.cyretro.scancard;

import android.app.Application;

import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.common.PreferenceHelper;

/**
 * Hands the application context to the helpers that take none.
 */
public class ScanCardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity starts, so the helpers already hold a context when screens use
        // them.
        PreferenceHelper.init(this);
        CommonUtils.init(this);
    }
}
