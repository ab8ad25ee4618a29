/*
 * Writes debug lines through android.util.Log, under the tag "AKSDK" when no tag is given.
 */
package cc.sylerel.framework.util;

import android.util.Log;

public class AKLogUtil {

    public static void d(String msg) {
        d("AKSDK", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
