package app.log;

import android.util.Log;

/**
 * The app's log: debug lines and formatted error lines, under one tag.
 */
public final class Logger {
    private static final String TAG = "app";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
