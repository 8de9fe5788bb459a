package utility;

import android.util.Log;

/**
 * Writes the app's log lines to android.util.Log. The level is an android.util.Log priority; the
 * levels below VERBOSE that callers pass are written as VERBOSE.
 */
public class AndroidLogger {

    public static void log(int level, String tag, String msg) {
        Log.println(Math.max(level, Log.VERBOSE), "" + tag, "" + msg);
    }

    public static void error(int level, String tag, String msg) {
        Log.e("" + tag, "" + msg);
    }

    public static void error(int level, String tag, String msg, Throwable throwable) {
        Log.e("" + tag, "" + msg, throwable);
    }
}
