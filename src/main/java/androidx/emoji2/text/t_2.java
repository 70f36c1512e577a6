/* The app's settings-page holder: activity (b_2), preferences (c) and the task run before a change (d). */
package androidx.emoji2.text;

import android.content.SharedPreferences;

public final class t_2 {
    public final Object b_2;
    public final Object c;
    public final Object d;

    public t_2(Object b_2, Object c, Object d) {
        this.b_2 = b_2;
        this.c = c;
        this.d = d;
    }

    /** The stored appearance mode: light, dark or system. */
    public static String j(SharedPreferences prefs) {
        throw new UnsupportedOperationException("not written yet");
    }
}
