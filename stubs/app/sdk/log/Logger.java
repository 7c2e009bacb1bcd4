// Stand-in for the SDK's logger (app.sdk.log): logs through android.util.Log, written from its callers.
package app.sdk.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
