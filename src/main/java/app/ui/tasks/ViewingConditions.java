/*
 * Builds one shared set of colour-appearance viewing parameters in a static initializer. The white
 * point becomes cone responses, and a degree of adaptation and a luminance factor come from the
 * scaled adapting luminance. The adapted white then gives the achromatic response. The constructor
 * only stores its ten values, and DEFAULT is built once when the class initializes.
 */
package app.ui.tasks;

// Default viewing conditions, computed once from the white point and adapting luminance.
public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    public final float backgroundRatio;
    public final float achromaticResponse;
    public final float brightnessInductionFactor;
    public final float chromaticInductionFactor;
    public final float surroundImpact;
    public final float colorfulnessInduction;
    public final float[] discountingScales;
    public final float luminanceAdaptationFactor;
    public final float adaptationFactorRoot;
    public final float baseLightness;

    static {
        float[] whitePoint = v4.f_2.c;
        float scaledLuminance = (float) (v4.f_2.y() * 63.66197723675813 / 100.0);
        float[][] cones = v4.f_2.a;
        // Multiplies the 3x3 cones matrix by the white point. Each of l2, m2 and s2 is the running
        // sum of one row's three products.
        float whiteR = whitePoint[0];
        float[] row0 = cones[0];
        float l0 = row0[0] * whiteR;
        float whiteG = whitePoint[1];
        float l1 = row0[1] * whiteG + l0;
        float whiteB = whitePoint[2];
        float l2 = row0[2] * whiteB + l1;
        float[] row1 = cones[1];
        float m0 = row1[0] * whiteR;
        float m1 = row1[1] * whiteG + m0;
        float m2 = row1[2] * whiteB + m1;
        float[] row2 = cones[2];
        float s0 = whiteR * row2[0];
        float s1 = whiteG * row2[1] + s0;
        float s2 = whiteB * row2[2] + s1;
        float impactValue;
        float inductionValue;
        // The condition compares two constants and is always true. The surround values are
        // therefore 0.59 and about 0.1, which makes surroundImpact about 0.69.
        if (1.0F >= 0.9) {
            impactValue = 0.100000046F;
            inductionValue = 0.59F;
        } else {
            impactValue = 0.12999998F;
            inductionValue = 0.525F;
        }
        float impactSum = impactValue + inductionValue;
        // Degree of adaptation is 1 - exp((-L - 42) / 92) / 3.6, with 0.2777778 as 1 / 3.6. For L
        // = 50 this is 1 - 0.368 * 0.278 = 0.898. For any non-negative L it stays between about
        // 0.72 and 1, so the clamp matters only for other inputs.
        float degreeOfAdaptation = (1.0F - (float) Math.exp((-scaledLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        double clamped = degreeOfAdaptation;
        if (clamped > 1.0) {
            degreeOfAdaptation = 1.0F;
        } else if (clamped < 0.0) {
            degreeOfAdaptation = 0.0F;
        }
        // Each channel scale blends 100 / response with 1 by the degree of adaptation: full
        // adaptation gives 100 / l2, none gives 1. A zero white response yields infinity.
        float[] discounting = {100.0F / l2 * degreeOfAdaptation + 1.0F - degreeOfAdaptation, 100.0F / m2 * degreeOfAdaptation + 1.0F - degreeOfAdaptation, 100.0F / s2 * degreeOfAdaptation + 1.0F - degreeOfAdaptation};
        // With k = 1 / (5L + 1), the factor is k^4 * L + 0.1 * (1 - k^4)^2 * cbrt(5L). At L = 0, k
        // is 1 and the factor is 0.
        float oneOverKPlusOne = 1.0F / (5.0F * scaledLuminance + 1.0F);
        float kPow4 = oneOverKPlusOne * oneOverKPlusOne * oneOverKPlusOne * oneOverKPlusOne;
        float oneMinusKPow4 = 1.0F - kPow4;
        float luminanceAdaptation = 0.1F * oneMinusKPow4 * oneMinusKPow4 * (float) Math.cbrt(scaledLuminance * 5.0) + kPow4 * scaledLuminance;
        // Ratio of y() to the white point's middle component. baseLightness is 1.48 plus its
        // square root, and 0.725 / ratio^0.2 fills both induction fields; a zero ratio makes that
        // factor infinite.
        float backgroundRatio = v4.f_2.y() / whitePoint[1];
        double backgroundRatioValue = backgroundRatio;
        float baseLightness = (float) Math.sqrt(backgroundRatioValue) + 1.48F;
        float inductionFactor = 0.725F / (float) Math.pow(backgroundRatioValue, 0.2);
        float[] adaptedResponses = new float[3];
        // Each response is (scale * factor * white / 100)^0.42. It is then compressed as 400x / (x
        // + 27.13), and the three are summed with weights 2, 1 and 0.05 before the induction
        // factor scales the total.
        adaptedResponses[0] = (float) Math.pow(discounting[0] * luminanceAdaptation * l2 / 100.0, 0.42);
        adaptedResponses[1] = (float) Math.pow(discounting[1] * luminanceAdaptation * m2 / 100.0, 0.42);
        float adaptedBlue = (float) Math.pow(discounting[2] * luminanceAdaptation * s2 / 100.0, 0.42);
        adaptedResponses[2] = adaptedBlue;
        float adaptedRed = adaptedResponses[0];
        float adaptedGreen = adaptedResponses[1];
        DEFAULT = new ViewingConditions(backgroundRatio,
                (400.0F * adaptedBlue / (adaptedBlue + 27.13F) * 0.05F
                + (adaptedRed * 400.0F / (adaptedRed + 27.13F) * 2.0F + adaptedGreen * 400.0F / (adaptedGreen + 27.13F))) * inductionFactor, inductionFactor, inductionFactor, impactSum, 1.0F,
                discounting, luminanceAdaptation, (float) Math.pow(luminanceAdaptation, 0.25), baseLightness);
    }

    public ViewingConditions(float backgroundRatio, float achromaticResponse, float brightnessInductionFactor, float chromaticInductionFactor, float surroundImpact, float colorfulnessInduction, float[] discountingScales, float luminanceAdaptationFactor, float adaptationFactorRoot, float baseLightness) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.brightnessInductionFactor = brightnessInductionFactor;
        this.chromaticInductionFactor = chromaticInductionFactor;
        this.surroundImpact = surroundImpact;
        this.colorfulnessInduction = colorfulnessInduction;
        // Keeps the passed array itself, so later changes through either reference are seen by
        // both.
        this.discountingScales = discountingScales;
        this.luminanceAdaptationFactor = luminanceAdaptationFactor;
        this.adaptationFactorRoot = adaptationFactorRoot;
        this.baseLightness = baseLightness;
    }
}
