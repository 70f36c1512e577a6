/*
 * Builds a ColorStateList from a selector XML resource. Each item becomes a pair: a state spec
 * built from its boolean state attributes, and a color. The color may come from a literal, a
 * referenced color resource or a nested selector's default color. It can then be adjusted by an
 * alpha multiplier and by a requested L* lightness. The L* adjustment searches CAM tone and chroma
 * through the shared CamViewingConditions.DEFAULT, using CamColor and the ColorFontUtils
 * conversions. fromXml finds the root element, and parseSelector walks its direct children.
 */
package app.color;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.math.MathUtils;

import com.elnetec.config.manager.R;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListParser {
    /**
     * A TypedValue is kept per thread and reused to inspect item color references, so no new one
     * is allocated for each item.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    public static ColorStateList fromXml(Resources resources, XmlResourceParser xmlResourceParser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet asAttributeSet = Xml.asAttributeSet(xmlResourceParser);
        int next;
        // Skips events until START_TAG (2) or END_DOCUMENT (1). A document with no element ends in
        // the exception below.
        do {
            next = xmlResourceParser.next();
        } while (next != 2 && next != 1);
        if (next == 2) {
            return parseSelector(resources, xmlResourceParser, asAttributeSet, theme);
        }
        throw new XmlPullParserException("No start tag found");
    }

    /**
     * Expects the parser on the selector start tag. Only children exactly one level deeper named
     * item are read. Items are kept in document order, which is the order ColorStateList matches
     * them in.
     */
    public static ColorStateList parseSelector(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        String name = xmlPullParser.getName();
        if (name.equals("selector")) {
            int innerDepth = xmlPullParser.getDepth() + 1;
            // Both arrays start with room for 20 items and grow below when more are found.
            int[][] stateSpecs = new int[20][];
            int[] colors = new int[20];
            int count = 0;
            while (true) {
                int next = xmlPullParser.next();
                // END_DOCUMENT (1) stops parsing even if the selector was never closed.
                if (next == 1) {
                    break;
                }
                int depth = xmlPullParser.getDepth();
                // An END_TAG (3) shallower than the items' depth is the selector's own closing
                // tag.
                if (depth < innerDepth && next == 3) {
                    break;
                }
                // Other tags and anything nested deeper than the items are skipped.
                if (next == 2 && depth <= innerDepth && xmlPullParser.getName().equals("item")) {
                    int[] itemAttrs = ui.res.ColorStateListItemAttrs.ATTRS;
                    // Without a theme, the attributes are read unstyled, so theme attribute
                    // references inside items are not resolved.
                    TypedArray obtainAttributes = theme == null ? resources.obtainAttributes(attributeSet, itemAttrs) : theme.obtainStyledAttributes(attributeSet, itemAttrs, 0, 0);
                    // Index 0 of the item attributes holds the color. A resource id here means it
                    // refers to another resource instead of a literal.
                    int resourceId = obtainAttributes.getResourceId(0, -1);
                    int color;
                    if (resourceId != -1) {
                        ThreadLocal<TypedValue> threadLocal = typedValueCache;
                        TypedValue typedValue = threadLocal.get();
                        if (typedValue == null) {
                            typedValue = new TypedValue();
                            threadLocal.set(typedValue);
                        }
                        resources.getValue(resourceId, typedValue, true);
                        int valueType = typedValue.type;
                        // TypedValue types 28 to 31 are the integer color types, so the reference
                        // resolves straight to a color value.
                        if (valueType >= 28 && valueType <= 31) {
                            color = obtainAttributes.getColor(0, -65281);
                        } else {
                            // A non-literal reference is opened as XML and parsed recursively as
                            // another color state list. Only its default color is used, and the
                            // nested parser is closed on every path.
                            try (XmlResourceParser nested = resources.getXml(resourceId)) {
                                color = fromXml(resources, nested, theme).getDefaultColor();
                            } catch (Exception unused) {
                                color = obtainAttributes.getColor(0, -65281);
                            }
                        }
                    } else {
                        color = obtainAttributes.getColor(0, -65281);
                    }
                    float alphaMod;
                    // A value at index 1 takes precedence over index 3, and with neither the
                    // multiplier stays 1.0.
                    if (obtainAttributes.hasValue(1)) {
                        alphaMod = obtainAttributes.getFloat(1, 1.0f);
                    } else {
                        alphaMod = obtainAttributes.hasValue(3) ? obtainAttributes.getFloat(3, 1.0f) : 1.0f;
                    }
                    // Index 2 is read only on API S and later and when present; otherwise index 4
                    // is used. A result of -1 means no lightness was requested.
                    float lStar = (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || !obtainAttributes.hasValue(2)) ? obtainAttributes.getFloat(4, -1.0f) : obtainAttributes.getFloat(2, -1.0f);
                    obtainAttributes.recycle();
                    int attributeCount = attributeSet.getAttributeCount();
                    int[] stateSpec = new int[attributeCount];
                    int stateCount = 0;
                    // Every attribute other than the color, the two alpha attributes and lStar is
                    // treated as a state. A state whose value is false is stored as its negated
                    // resource id.
                    for (int index = 0; index < attributeCount; index++) {
                        int attributeNameResource = attributeSet.getAttributeNameResource(index);
                        if (attributeNameResource != android.R.attr.color && attributeNameResource != android.R.attr.alpha && attributeNameResource != R.attr.alpha && attributeNameResource != R.attr.lStar) {
                            int nextStateCount = stateCount + 1;
                            if (!attributeSet.getAttributeBooleanValue(index, false)) {
                                attributeNameResource = -attributeNameResource;
                            }
                            stateSpec[stateCount] = attributeNameResource;
                            stateCount = nextStateCount;
                        }
                    }
                    // Cuts the spec to the states actually collected, which drops the unused slots
                    // left by skipped attributes.
                    int[] trimStateSet = StateSet.trimStateSet(stateSpec, stateCount);
                    // Only an L* in 0 to 100 triggers the adjustment, so the default -1 leaves the
                    // color's RGB unchanged.
                    boolean hasLStar = lStar >= 0.0f && lStar <= 100.0f;
                    if (alphaMod != 1.0f || hasLStar) {
                        // Alpha is scaled, rounded and clamped to 0 to 255. For example, 255 * 0.5
                        // + 0.5 = 128.0 gives 128.
                        int alpha = MathUtils.clamp((int) ((Color.alpha(color) * alphaMod) + 0.5f), 0, 255);
                        if (hasLStar) {
                            // Searches tone and chroma in CAM space for a color close to the original hue with the requested L*.
                            lStarSearch:
                            {
                                CamColor camColor = CamColor.fromColor(color);
                                float hue = camColor.hue;
                                float chroma = camColor.chroma;
                                CamViewingConditions camViewingConditions = CamViewingConditions.DEFAULT;
                                // Near-gray colors (chroma below 1), or an L* that rounds to 0 or
                                // 100, skip the search and use the gray with that L*.
                                if (!(chroma < 1.0d) && !(Math.round(lStar) <= 0.0d) && !(Math.round(lStar) >= 100.0d)) {
                                    float clampedHue;
                                    if (hue < 0.0f) {
                                        clampedHue = 0.0f;
                                    } else {
                                        // Hue is clamped into 0 to 360 before building candidates.
                                        clampedHue = Math.min(360.0f, hue);
                                    }
                                    float lowChroma = 0.0f;
                                    float midChroma = chroma;
                                    boolean firstPass = true;
                                    CamColor bestColor = null;
                                    // Outer bisection on chroma between lowChroma and chroma. It
                                    // stops once the two bounds are within 0.4.
                                    while (Math.abs(lowChroma - chroma) >= 0.4f) {
                                        float bestLStarDiff = 1000.0f;
                                        float highTone = 100.0f;
                                        float lowTone = 0.0f;
                                        float bestDistance = 1000.0f;
                                        CamColor candidate = null;
                                        // Inner bisection on tone over 0 to 100 at the current
                                        // midChroma, until the range is 0.01 or narrower.
                                        while (Math.abs(lowTone - highTone) > 0.01f) {
                                            float midTone = ((highTone - lowTone) / 2.0f) + lowTone;
                                            int argb = CamColor.fromJch(midTone, midChroma, clampedHue).toColor(CamViewingConditions.DEFAULT);
                                            float red = ColorFontUtils.linearized(Color.red(argb));
                                            float green = ColorFontUtils.linearized(Color.green(argb));
                                            float blue = ColorFontUtils.linearized(Color.blue(argb));
                                            float[] yRow = ColorFontUtils.SRGB_TO_XYZ[1];
                                            // Relative luminance Y comes from the middle row of
                                            // SRGB_TO_XYZ applied to the linearized channels, then
                                            // divided by 100.
                                            float y = ((blue * yRow[2]) + ((green * yRow[1]) + (red * yRow[0]))) / 100.0f;
                                            float foundLStar;
                                            // CIE L* from Y: below the small threshold a linear
                                            // scale is used, and above it the cube-root form. For
                                            // example, Y = 0.18 gives about 116 * 0.5646 - 16 ≈
                                            // 49.5.
                                            if (y <= 0.008856452f) {
                                                foundLStar = y * 903.2963f;
                                            } else {
                                                foundLStar = ((float) Math.cbrt(y) * 116.0f) - 16.0f;
                                            }
                                            float abs = Math.abs(lStar - foundLStar);
                                            // A tone counts only if its L* is within 0.2 of the
                                            // target. It is then checked for how far it drifted
                                            // from the requested hue.
                                            if (abs < 0.2f) {
                                                CamColor found = CamColor.fromColor(argb);
                                                CamColor reference = CamColor.fromJch(found.j, found.chroma, clampedHue);
                                                float deltaJ = found.jstar - reference.jstar;
                                                float deltaA = found.astar - reference.astar;
                                                float deltaB = found.bstar - reference.bstar;
                                                // Color difference between the found color and the
                                                // same J and chroma at the clamped hue: 1.41 *
                                                // d^0.63, where d is the Euclidean distance in J*,
                                                // a* and b*.
                                                float distance = (float) (Math.pow(Math.sqrt((deltaB * deltaB) + ((deltaA * deltaA) + (deltaJ * deltaJ))), 0.63d) * 1.41d);
                                                // Any match with difference up to 1 replaces the
                                                // previous candidate, so the last acceptable tone
                                                // visited wins.
                                                if (distance <= 1.0f) {
                                                    bestDistance = distance;
                                                    bestLStarDiff = abs;
                                                    candidate = found;
                                                }
                                            }
                                            // Stops early only when both the L* and hue
                                            // differences are exactly zero.
                                            if (bestLStarDiff == 0.0f && bestDistance == 0.0f) {
                                                break;
                                            }
                                            // Assumes L* rises with tone: a result that is too
                                            // dark moves the lower bound up.
                                            if (foundLStar < lStar) {
                                                lowTone = midTone;
                                            } else {
                                                highTone = midTone;
                                            }
                                        }
                                        // The first pass tries the full source chroma, and a match
                                        // there is used as the color directly.
                                        if (firstPass) {
                                            if (candidate != null) {
                                                color = candidate.toColor(camViewingConditions);
                                                break lStarSearch;
                                            }
                                            // Otherwise chroma bisection begins at half the source
                                            // chroma.
                                            midChroma = ((chroma - lowChroma) / 2.0f) + lowChroma;
                                            firstPass = false;
                                        } else {
                                            // A failure lowers the chroma ceiling, while a success
                                            // keeps that color and raises the floor. The search
                                            // therefore keeps the highest chroma found that still
                                            // meets the L* and hue checks.
                                            if (candidate == null) {
                                                chroma = midChroma;
                                            } else {
                                                bestColor = candidate;
                                                lowChroma = midChroma;
                                            }
                                            midChroma = ((chroma - lowChroma) / 2.0f) + lowChroma;
                                        }
                                    }
                                    // If no chroma level produced a match, the gray with the
                                    // requested L* is used.
                                    if (bestColor == null) {
                                        color = ColorFontUtils.intFromLstar(lStar);
                                    } else {
                                        color = bestColor.toColor(camViewingConditions);
                                    }
                                } else {
                                    color = ColorFontUtils.intFromLstar(lStar);
                                }
                            }
                        }
                        // The adjusted alpha replaces the top byte and keeps the resolved RGB.
                        color = (color & 0xffffff) | (alpha << 24);
                    }
                    int newCount = count + 1;
                    // The arrays grow to 8 while four or fewer items are stored, otherwise to
                    // double the count. Starting from 20, the first growth happens at item 21 and
                    // gives 40.
                    if (colors.length < newCount) {
                        int[] grownColors = new int[count <= 4 ? 8 : count * 2];
                        System.arraycopy(colors, 0, grownColors, 0, count);
                        colors = grownColors;
                    }
                    colors[count] = color;
                    if (stateSpecs.length < newCount) {
                        // The grown state array is created with the same component type, so it is
                        // still an int[][].
                        Class<?> componentType = stateSpecs.getClass().getComponentType();
                        int[][] grownSpecs = (int[][]) Array.newInstance(componentType, count <= 4 ? 8 : count * 2);
                        System.arraycopy(stateSpecs, 0, grownSpecs, 0, count);
                        stateSpecs = grownSpecs;
                    }
                    stateSpecs[count] = trimStateSet;
                    count = newCount;
                }
            }
            // Both arrays are trimmed to the item count. An empty selector gives a list with no
            // states and no colors.
            return new ColorStateList(Arrays.copyOf(stateSpecs, count), Arrays.copyOf(colors, count));
        }
        // Any root element other than selector is rejected, and the parser's position is included
        // in the message.
        throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
    }
}
