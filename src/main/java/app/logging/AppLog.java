/* The app's own log file: levels, flush, and the shared file for log sharing. */
package app.logging;

import android.net.Uri;

import java.io.File;

public final class AppLog {
    public static final Object LOCK = new Object();
    public static File logFile;
    public static Uri shareUri;

    public static void log(String level, String tag, String message, Throwable error) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void info(String tag, String message) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void warn(String tag, String message) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void error(String tag, String message, Throwable error) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void flush() {
        throw new UnsupportedOperationException("not written yet");
    }
}
