/* The app's shell quoting. */
package androidx.activity.result;

public final class ShellQuote {

    /** Quotes text as one single-quoted shell word. */
    public static String quote(String text) {
        return "'" + text.replace("'", "'\\''") + "'";
    }
}
