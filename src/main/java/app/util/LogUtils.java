/*
 * Writes Android log lines under the caller's tag: log and print at info level, logDebug and d at
 * debug level.
 */
package app.util;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }
}
