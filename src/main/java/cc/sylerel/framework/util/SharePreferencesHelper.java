/*
 * Reads and writes single string values in a named SharedPreferences file through one shared
 * instance, with the caller choosing file name and mode.
 */
package cc.sylerel.framework.util;

import android.content.Context;

public class SharePreferencesHelper {

    private static final SharePreferencesHelper sInstance = new SharePreferencesHelper();

    public static SharePreferencesHelper getInstance() {
        return sInstance;
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String def) {
        // Returns def when the key is absent.
        return context.getSharedPreferences(file, mode).getString(key, def);
    }

    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        // apply saves to disk in the background, but reads in the same process see the new value
        // at once.
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }
}
