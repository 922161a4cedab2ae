/*
 * Tints surface-coloured backgrounds by elevation, reading its colours, the enabled flag and the
 * display density from the theme once, at construction. compositeOverlay leaves any colour other
 * than the surface colour unchanged, blends in the overlay colour by an amount that grows with
 * elevation in dp, optionally layers the accent colour on top, and keeps the original alpha.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import colors.ColorMath;

import com.bumptech.glide.d_2;

import jobs.JobRunner;

import pro.drasavo.waifu2x.R;

public final class ElevationOverlayProvider {
    /**
     * Math.round(5.1) gives 5, used as the alpha of the accent layer.
     */
    public static final int ELEVATION_OFFSET =
            (int) Math.round(5.1000000000000005);

    public final boolean enabled;

    public final int overlayColor;
    public final int accentColor;

    public final int surfaceColor;

    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        boolean enabled = d_2.s(
                context,
                R.attr.elevationOverlayEnabled,
                false);
        int overlayColor = JobRunner.resolveColor(
                context,
                R.attr.elevationOverlayColor,
                0);
        int accentColor = JobRunner.resolveColor(
                context,
                R.attr.elevationOverlayAccentColor,
                0);
        int surfaceColor = JobRunner.resolveColor(context, R.attr.colorSurface, 0);
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    public final int compositeOverlay(
            float elevation, int backgroundColor) {
        // Background alpha is ignored for the match; only the opaque form must equal surfaceColor.
        if (!enabled
                || ColorMath.withAlpha(backgroundColor, 255)
                != surfaceColor) {
            return backgroundColor;
        }

        // Elevation is divided by density and the log curve is capped at 1. Example: elevation 8
        // at density 2 gives (4.5 * ln 5 + 2) / 100, about 0.092 of the overlay colour; zero
        // elevation or density gives 0.
        float totalOverlay =
                displayDensity <= 0.0f || elevation <= 0.0f
                        ? 0.0f
                        : Math.min(
                        (4.5f * (float) Math.log1p(elevation / displayDensity) + 2.0f) / 100f,
                        1.0f);

        int backgroundAlpha = Color.alpha(backgroundColor);

        int overlayAlpha =
                JobRunner.blendColors(
                        ColorMath.withAlpha(backgroundColor, 255),
                        overlayColor,
                        totalOverlay);

        // The accent layer is added only when some overlay was applied and an accent colour is
        // set.
        if (totalOverlay > 0.0f && accentColor != Color.TRANSPARENT) {
            overlayAlpha =
                    ColorMath.composite(
                            ColorMath.withAlpha(accentColor, ELEVATION_OFFSET),
                            overlayAlpha);
        }

        // The blended colour gets the original background alpha back.
        return ColorMath.withAlpha(overlayAlpha, backgroundAlpha);
    }
}
