// Stand-in for the Shizuku API facade (rikka.shizuku.Shizuku), DESIGN §6: j = add a binder-received listener (sticky). Issue 3 writes it.
package o3;

public final class g {
    public interface OnBinderReceivedListener {
        void onBinderReceived();
    }

    public static void j(OnBinderReceivedListener listener, boolean sticky) {
        throw new UnsupportedOperationException("not written yet");
    }
}
