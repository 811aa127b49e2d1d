/*
 * Device stand-in: what Android gives the app on a phone and Robolectric does not. Here, the
 * folder /data/data/<package>/databases that DatabaseHelper copies the cards database into.
 */
package vn.com.cyretro.scancard.stub;

import java.io.File;

public final class Device {
    public static final File DATABASES = new File("/data/data/vn.com.cyretro.scancard/databases");

    private Device() {
    }

    /**
     * Makes the databases folder and removes the cards database, so that the app's start copies a
     * fresh one from its asset.
     */
    public static void resetDatabase() {
        DATABASES.mkdirs();
        new File(DATABASES, "ContactDB.db").delete();
    }
}
