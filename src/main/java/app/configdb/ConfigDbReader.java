/* Date-window check for the remote manifest entries. */
package app.configdb;

public final class ConfigDbReader {

    /** Whether nowMillis lies inside the ISO-8601 window [start, end]. */
    public static boolean isInRange(String start, String end, long nowMillis) {
        throw new UnsupportedOperationException("not written yet");
    }
}
