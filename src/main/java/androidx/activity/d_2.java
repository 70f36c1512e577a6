/* The app's merged runnable chosen by mode: 17 reports a finished SetupController action, 18 follows a first-run page switch. */
package androidx.activity;

public final class d_2 implements Runnable {
    public final int mode;
    public final Object target;

    public d_2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        throw new UnsupportedOperationException("not written yet");
    }
}
