/* The app's shell and number helpers. */
package androidx.activity.result;

public final class d_2 {

    /** Quotes text as one single-quoted shell word. */
    public static String Q(String text) {
        return "'" + text.replace("'", "'\\''") + "'";
    }

    /** Clamps value to [min, max]. */
    public static int i(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
