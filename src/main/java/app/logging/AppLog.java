/* The app's own log file: levels, flush, and the shared file for log sharing. */
package app.logging;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppLog {
    /**
     * Guards writer and writerFile. Both log and flush take it, so lines from several threads
     * never interleave inside the buffer.
     */
    public static final Object LOCK = new Object();
    /** The log file under the app's files; set where the app starts (BackupManager). */
    public static File logFile;
    public static Uri shareUri;
    /**
     * Opened lazily by log for the File in writerFile; null when logFile is unset or after a write
     * error.
     */
    private static BufferedWriter writer;
    private static File writerFile;

    /**
     * Each line goes to logcat first and then, under LOCK, is appended to logFile if one is set.
     */
    public static void log(String level, String tag, String message, Throwable error) {
        // A new SimpleDateFormat is built on every call because that class is not thread-safe and
        // this method runs unlocked up to here.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + " " + tag + ": " + message;
        if (error != null) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            line = line + "\n" + trace;
        }
        // Any level other than ERROR or WARN goes to logcat as INFO.
        Log.println("ERROR".equals(level) ? Log.ERROR : "WARN".equals(level) ? Log.WARN : Log.INFO, tag, line);
        synchronized (LOCK) {
            try {
                // This is a reference comparison, so assigning another File object to logFile
                // closes the old writer and opens the new path on the next call.
                if (writerFile != logFile) {
                    if (writer != null) writer.close();
                    writer = null;
                    writerFile = logFile;
                    if (logFile != null) {
                        logFile.getParentFile().mkdirs();
                        // The file is opened in append mode, so earlier lines survive a restart.
                        writer = new BufferedWriter(new FileWriter(logFile, true));
                    }
                }
                if (writer != null) {
                    writer.write(line);
                    writer.newLine();
                }
            } catch (IOException e) {
                // The failed line is lost. Because writerFile still equals logFile, later calls
                // write nothing to the file until logFile is replaced.
                writer = null;
            }
        }
    }

    public static void info(String tag, String message) {
        log("INFO", tag, message, null);
    }

    public static void warn(String tag, String message) {
        log("WARN", tag, message, null);
    }

    public static void error(String tag, String message, Throwable error) {
        log("ERROR", tag, message, error);
    }

    /**
     * Lines sit in the BufferedWriter until this runs or the buffer fills, so call it before
     * anything reads the file.
     */
    public static void flush() {
        synchronized (LOCK) {
            try {
                if (writer != null) writer.flush();
            } catch (IOException e) {
                writer = null;
            }
        }
    }
}
