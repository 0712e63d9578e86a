package unnamed;

import android.util.Log;

/** Logging through android.util.Log. */
public final class Logger {
    private Logger() {
    }

    /** Logs an error with its throwable under the tag. */
    public static void log(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
