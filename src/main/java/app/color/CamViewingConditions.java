/*
 * Precomputes a single shared set of CAM color appearance viewing conditions from the D65 white
 * point and the mid-gray luminance supplied by ColorFontUtils. The static block derives the
 * adaptation degree, the per-channel adaptation factors, the luminance adaptation factor fl, the
 * background ratio and the achromatic response of white, then stores them in DEFAULT. The
 * constructor only assigns its arguments to fields, so all the derivation lives in that block.
 */
package app.color;

public final class CamViewingConditions {
    public final float achromaticResponse;
    public final float backgroundRatio;
    public final float fLRoot;
    public final float fl;
    public final float nbb;
    public final float nc;
    public final float ncb;
    public final float[] rgbD;
    public final float surroundFactor;
    public final float zFactor;
    public static final CamViewingConditions DEFAULT;

    static {
        float[] whitePoint = ColorFontUtils.WHITE_POINT_D65;
        // The adapting luminance is the mid-gray Y scaled by 63.66197723675813 / 100, and the
        // steps below depend on it.
        float adaptingLuminance = (float) (ColorFontUtils.midGrayY() * 63.66197723675813d / 100.0d);
        float[][] matrix = ColorFontUtils.XYZ_TO_CAM16RGB;
        float whiteX = whitePoint[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        float[] row0 = matrix[0];
        // Each of rW, gW and bW is one row of XYZ_TO_CAM16RGB dotted with the white point, giving
        // the white's response in the CAM RGB space.
        float rW = row0[0] * whiteX + row0[1] * whiteY + row0[2] * whiteZ;
        float[] row1 = matrix[1];
        float gW = row1[0] * whiteX + row1[1] * whiteY + row1[2] * whiteZ;
        float[] row2 = matrix[2];
        float bW = whiteX * row2[0] + whiteY * row2[1] + whiteZ * row2[2];
        // The test compares the constant 1.0 with 0.9, so it is always true and the surround is
        // always 0.69.
        float surround = 1.0f >= 0.9d ? 0.69f : 0.655f;
        // Degree of adaptation from the adapting luminance; the checks below clamp it into the
        // range 0 to 1.
        float degree = (1.0f - ((float) Math.exp(((-adaptingLuminance) - 42.0f) / 92.0f)) * 0.2777778f) * 1.0f;
        double degreeValue = degree;
        if (degreeValue > 1.0d) {
            degree = 1.0f;
        } else if (degreeValue < 0.0d) {
            degree = 0.0f;
        }
        // Each factor blends full adaptation (100 divided by the white's channel response) with
        // none (1.0) by the degree. At degree 1 it is exactly 100 / rW, and at degree 0 it is 1.
        float[] rgbD = {100.0f / rW * degree + 1.0f - degree, 100.0f / gW * degree + 1.0f - degree, 100.0f / bW * degree + 1.0f - degree};
        float k = 1.0f / ((5.0f * adaptingLuminance) + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        // fl mixes a cube-root term weighted by (1 - k^4)^2 with a linear term weighted by k^4,
        // where k = 1 / (5L + 1).
        float fl = 0.1f * k4F * k4F * (float) Math.cbrt(adaptingLuminance * 5.0d) + k4 * adaptingLuminance;
        // Background ratio n is the mid-gray Y divided by the white's Y. The z exponent factor and
        // nbb below both come from it.
        float n = ColorFontUtils.midGrayY() / whitePoint[1];
        double nValue = n;
        float z = (float) Math.sqrt(nValue) + 1.48f;
        float nbb = 0.725f / (float) Math.pow(nValue, 0.2d);
        float[] rgbAFactors = {(float) Math.pow(rgbD[0] * fl * rW / 100.0d, 0.42d), (float) Math.pow(rgbD[1] * fl * gW / 100.0d, 0.42d), (float) Math.pow(rgbD[2] * fl * bW / 100.0d, 0.42d)};
        float[] rgbA = {400.0f * rgbAFactors[0] / (rgbAFactors[0] + 27.13f), 400.0f * rgbAFactors[1] / (rgbAFactors[1] + 27.13f), 400.0f * rgbAFactors[2] / (rgbAFactors[2] + 27.13f)};
        // Achromatic response of white: the post-adaptation responses are weighted 2, 1 and 0.05,
        // then scaled by nbb.
        float aw = (rgbA[2] * 0.05f + (rgbA[0] * 2.0f + rgbA[1])) * nbb;
        // nbb is passed for both nbb and ncb, nc is fixed at 1.0, and fLRoot is the fourth root of
        // fl.
        DEFAULT = new CamViewingConditions(n, aw, nbb, nbb, surround, 1.0f, rgbD, fl, (float) Math.pow(fl, 0.25d), z);
    }

    /**
     * The parameter order differs from the field order, so callers must match positions carefully.
     * The rgbD array is stored as given and not copied.
     */
    public CamViewingConditions(float backgroundRatio, float achromaticResponse, float nbb, float ncb, float surroundFactor, float nc, float[] rgbD, float fl, float fLRoot, float zFactor) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.nbb = nbb;
        this.ncb = ncb;
        this.surroundFactor = surroundFactor;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.fLRoot = fLRoot;
        this.zFactor = zFactor;
    }
}
