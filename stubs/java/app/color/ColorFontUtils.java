// Stands in for the colour-space helpers of the Material colour utilities (sRGB, CIE XYZ and L*, the CAM16 matrix),
// merged with the font-request callback of ResourcesCompat.FontCallback.
package app.color;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ColorFontUtils {
    // Linear sRGB (0..100) to CIE XYZ, D65 (IEC 61966-2-1).
    public static final float[][] SRGB_TO_XYZ = {
            {0.4124f, 0.3576f, 0.1805f}, {0.2126f, 0.7152f, 0.0722f}, {0.0193f, 0.1192f, 0.9505f}};
    public static final float[] WHITE_POINT_D65 = {95.047f, 100.0f, 108.883f};
    // CIE XYZ to the CAM16 cone space (M16, Li et al. 2017).
    public static final float[][] XYZ_TO_CAM16RGB = {
            {0.401288f, 0.650173f, -0.051461f}, {-0.250268f, 1.204414f, 0.045854f}, {-0.002079f, 0.048952f, 0.953127f}};

    /** An sRGB component 0..255 as linear light 0..100. */
    public static float linearized(int component) {
        float v = component / 255f;
        return 100f * (v <= 0.04045f ? v / 12.92f : (float) Math.pow((v + 0.055f) / 1.055f, 2.4));
    }

    /** Linear light 0..100 as an sRGB component, clamped to 0..255. */
    static int delinearized(double linear) {
        double v = linear / 100.0;
        double encoded = v <= 0.0031308 ? v * 12.92 : 1.055 * Math.pow(v, 1 / 2.4) - 0.055;
        return (int) Math.max(0, Math.min(255, Math.round(encoded * 255.0)));
    }

    /** The opaque grey with CIE lightness lstar; for a grey the linear channels equal Y. */
    public static int intFromLstar(float lstar) {
        int c = delinearized(yFromLstar(lstar));
        return Color.rgb(c, c, c);
    }

    /** Y (0..100) of mid grey, L* 50. */
    public static float midGrayY() {
        return yFromLstar(50f);
    }

    private static float yFromLstar(float lstar) {
        float fy = (lstar + 16f) / 116f;
        return 100f * (lstar > 8f ? fy * fy * fy : lstar / 903.2963f);
    }

    public abstract void onFontRetrieved(Typeface typeface);

    public abstract void onFontRetrievalFailed(int reason);
}
