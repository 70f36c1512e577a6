/* The app's merged runnable chosen by mode: 1 confirm a manual restore, 2 run a restore, 4 report a failed quality write. */
package androidx.emoji2.text;

public final class m_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int mode;

    public m_2(Object a, Object b, Object c, int mode) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.mode = mode;
    }

    @Override
    public final void run() {
        throw new UnsupportedOperationException("not written yet");
    }
}
