// Stands in for the CAM16 colour appearance model (Li et al. 2017) with CAM16-UCS coordinates: sRGB colours to
// lightness J, chroma and hue and back, under given viewing conditions.
package app.color;

import android.graphics.Color;

public final class CamColor {
    // Inverses of ColorFontUtils.XYZ_TO_CAM16RGB and of the sRGB matrix (IEC 61966-2-1).
    private static final double[][] CAM16RGB_TO_XYZ = {
            {1.86206786, -1.01125463, 0.14918678}, {0.38752654, 0.62144744, -0.00897399}, {-0.01584150, -0.03412294, 1.04996444}};
    private static final double[][] XYZ_TO_SRGB = {
            {3.2406, -1.5372, -0.4986}, {-0.9689, 1.8758, 0.0415}, {0.0557, -0.2040, 1.0570}};

    public final float hue;
    public final float chroma;
    public final float j;
    public final float jstar;
    public final float astar;
    public final float bstar;

    private CamColor(float hue, float chroma, float j, float colorfulness) {
        this.hue = hue;
        this.chroma = chroma;
        this.j = j;
        // CAM16-UCS: c1 = 0.007, c2 = 0.0228.
        jstar = 1.7f * j / (1f + 0.007f * j);
        double mstar = Math.log1p(0.0228 * colorfulness) / 0.0228;
        astar = (float) (mstar * Math.cos(Math.toRadians(hue)));
        bstar = (float) (mstar * Math.sin(Math.toRadians(hue)));
    }

    /** The appearance of an sRGB colour under the default viewing conditions. */
    public static CamColor fromColor(int argb) {
        CamViewingConditions vc = CamViewingConditions.DEFAULT;
        float[] linear = {ColorFontUtils.linearized(Color.red(argb)), ColorFontUtils.linearized(Color.green(argb)),
                ColorFontUtils.linearized(Color.blue(argb))};
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            float[] row = ColorFontUtils.SRGB_TO_XYZ[i];
            xyz[i] = row[0] * linear[0] + row[1] * linear[1] + row[2] * linear[2];
        }
        // Adapted, compressed cone responses (without the +0.1 offset, which cancels below).
        double[] ra = new double[3];
        for (int i = 0; i < 3; i++) {
            float[] row = ColorFontUtils.XYZ_TO_CAM16RGB[i];
            double c = vc.rgbD[i] * (row[0] * xyz[0] + row[1] * xyz[1] + row[2] * xyz[2]);
            double f = Math.pow(vc.fl * Math.abs(c) / 100.0, 0.42);
            ra[i] = Math.signum(c) * 400.0 * f / (f + 27.13);
        }
        double a = (11 * ra[0] - 12 * ra[1] + ra[2]) / 11.0;
        double b = (ra[0] + ra[1] - 2 * ra[2]) / 9.0;
        double u = (20 * ra[0] + 20 * ra[1] + 21 * ra[2]) / 20.0;
        double achromatic = (40 * ra[0] + 20 * ra[1] + ra[2]) / 20.0 * vc.nbb;
        double hue = (Math.toDegrees(Math.atan2(b, a)) + 360.0) % 360.0;
        double j = 100.0 * Math.pow(achromatic / vc.achromaticResponse, vc.surroundFactor * vc.zFactor);
        double eccentricity = 0.25 * (Math.cos(Math.toRadians(hue) + 2.0) + 3.8);
        double t = 50000.0 / 13.0 * vc.nc * vc.ncb * eccentricity * Math.hypot(a, b) / (u + 0.305);
        double alpha = Math.pow(t, 0.9) * Math.pow(1.64 - Math.pow(0.29, vc.backgroundRatio), 0.73);
        double chroma = alpha * Math.sqrt(j / 100.0);
        return new CamColor((float) hue, (float) chroma, (float) j, (float) (chroma * vc.fLRoot));
    }

    /** The colour of lightness j, chroma and hue (degrees) under the default viewing conditions. */
    public static CamColor fromJch(float j, float chroma, float hue) {
        return new CamColor(hue, chroma, j, chroma * CamViewingConditions.DEFAULT.fLRoot);
    }

    /** The sRGB colour, each channel clamped to the gamut. */
    public int toColor(CamViewingConditions vc) {
        double alpha = chroma == 0f || j == 0f ? 0.0 : chroma / Math.sqrt(j / 100.0);
        double t = Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.backgroundRatio), 0.73), 1 / 0.9);
        double h = Math.toRadians(hue);
        double cos = Math.cos(h);
        double sin = Math.sin(h);
        double p1 = 50000.0 / 13.0 * vc.nc * vc.ncb * 0.25 * (Math.cos(h + 2.0) + 3.8);
        double p2 = vc.achromaticResponse * Math.pow(j / 100.0, 1.0 / (vc.surroundFactor * vc.zFactor)) / vc.nbb;
        // Solves t = p1 * sqrt(a² + b²) / (u + 0.305) for gamma = sqrt(a² + b²), with u written in p2, a and b.
        double gamma = 23.0 * (p2 + 0.305) * t / (23.0 * p1 + 11.0 * t * cos + 108.0 * t * sin);
        double a = gamma * cos;
        double b = gamma * sin;
        double[] ra = {(460 * p2 + 451 * a + 288 * b) / 1403, (460 * p2 - 891 * a - 261 * b) / 1403,
                (460 * p2 - 220 * a - 6300 * b) / 1403};
        double[] rgb = new double[3];
        for (int i = 0; i < 3; i++) {
            double abs = Math.abs(ra[i]);
            double cone = Math.signum(ra[i]) * 100.0 / vc.fl * Math.pow(Math.max(0.0, 27.13 * abs / (400.0 - abs)), 1 / 0.42);
            rgb[i] = cone / vc.rgbD[i];
        }
        double[] xyz = multiply(CAM16RGB_TO_XYZ, rgb);
        double[] linear = multiply(XYZ_TO_SRGB, xyz);
        return Color.rgb(ColorFontUtils.delinearized(linear[0]), ColorFontUtils.delinearized(linear[1]),
                ColorFontUtils.delinearized(linear[2]));
    }

    private static double[] multiply(double[][] m, double[] v) {
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) out[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
        return out;
    }
}
