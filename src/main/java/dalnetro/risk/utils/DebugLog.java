/*
 * Writes error-level log lines under one fixed tag; a null message is logged as "null".
 */
package dalnetro.risk.utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "dalnetro.risk";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
