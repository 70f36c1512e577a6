// Stand-in for AndroidX's MathUtils.
package androidx.core.math;

public final class MathUtils {

    /**
     * Only the int overload, unlike AndroidX's MathUtils.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
