/* The app's string helper. */
package androidx.activity;

public final class h_2 {

    public static String e(String text, int value) {
        return text + value;
    }
}
