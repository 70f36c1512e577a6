// Stand-in for AndroidX's Insets: a left, b_2 top, c right, d bottom.
package e0;

public final class c_2 {
    public final int a;
    public final int b_2;
    public final int c;
    public final int d;

    public c_2(int left, int top, int right, int bottom) {
        a = left;
        b_2 = top;
        c = right;
        d = bottom;
    }
}
