/*
 * Reads a text-appearance style into size, color, style, font, shadow and letter-spacing fields
 * and applies them to a TextPaint. The typeface comes from the font resource when one loads, else
 * from resolveTypeface, which falls back from the family name to a generic family chosen by
 * typefaceIndex. typeface and fontResolved are shared with FontRequestCallback; once fontResolved
 * is true, getFont and fetchFont reuse the stored typeface. applyFont sets the font at once when
 * the resource loads, else applies the fallback and starts fetchFont.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.fonts.FontCallback;
import app.jobs.JobRunner;
import app.resources.FontResources;
import app.styleable.Styleables;

public final class TextAppearance {

    public float textSize;
    public ColorStateList textColor;
    public final int textStyle;
    public final int typefaceIndex;
    public final String fontFamily;
    public final int fontId;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public Typeface typeface;
    public boolean fontResolved = false;

    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    public TextAppearance(Context context, int resId) {
        TypedArray appearance =
                context.obtainStyledAttributes(resId, Styleables.TEXT_APPEARANCE);

        textSize = appearance.getDimension(0, 0);
        textColor = JobRunner.getColorStateList(context, appearance, 3);
        JobRunner.getColorStateList(context, appearance, 4);
        JobRunner.getColorStateList(context, appearance, 5);

        textStyle = appearance.getInt(2, 0);
        typefaceIndex = appearance.getInt(1, 1);

        // When the attribute at index 12 is present it takes priority over index 10, and the
        // chosen index supplies both fontId and fontFamily.
        final int fontFamilyId = appearance.hasValue(12) ? 12 : 10;
        fontId = appearance.getResourceId(fontFamilyId, 0);
        fontFamily = appearance.getString(fontFamilyId);
        appearance.getBoolean(14, false);

        shadowColor = JobRunner.getColorStateList(context, appearance, 6);
        shadowDx = appearance.getFloat(7, 0);
        shadowDy = appearance.getFloat(8, 0);
        shadowRadius = appearance.getFloat(9, 0);

        appearance.recycle();

        final TypedArray letterSpacingAppearance =
                context.obtainStyledAttributes(resId, Styleables.LETTER_SPACING);
        // hasLetterSpacing records whether the attribute was set, so applyFontToPaint leaves the
        // paint's spacing alone instead of writing 0 when it is absent.
        hasLetterSpacing = letterSpacingAppearance.hasValue(0);
        letterSpacing = letterSpacingAppearance.getFloat(0, 0);
        letterSpacingAppearance.recycle();
    }

    public final void resolveTypeface() {
        // The family name is tried first; the generic family from typefaceIndex is used only if
        // that gave nothing. Example: no family and typefaceIndex 3 yields MONOSPACE re-created
        // with textStyle. An existing typeface is never replaced.
        if (typeface == null && fontFamily != null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }
        if (typeface == null) {
            switch (typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    public final Typeface getFont(Context context) {
        if (fontResolved) {
            return typeface;
        }
        if (!context.isRestricted()) {
            try {
                typeface = FontResources.loadFont(context, fontId, new TypedValue(), 0 /* style */, null, false, false);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Expected if it is not a font resource.
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }
        // Fills in a fallback only if loading left typeface null; a loaded, styled typeface is
        // kept.
        resolveTypeface();
        fontResolved = true;
        return typeface;
    }

    public final void fetchFont(Context context, JobRunner fontCallback) {
        // When the resource loads at once, getFont stores it and sets fontResolved, so the
        // callback below fires synchronously.
        if (hasFontResource(context)) {
            getFont(context);
        } else {
            resolveTypeface();
        }
        // Without a font resource there is nothing to fetch, so the fallback from resolveTypeface
        // is final.
        if (fontId == 0) {
            fontResolved = true;
        }
        if (fontResolved) {
            fontCallback.onFontLoaded(typeface, /* fontResolved= */  true);
            return;
        }
        try {
            FontCallback fontRequest = new FontRequestCallback(this, fontCallback);
            // A restricted context is reported as a failure through the request object instead of
            // loading.
            if (context.isRestricted()) {
                fontRequest.postFailure(-4);
            } else {
                FontResources.loadFont(
                        context,
                        fontId,
                        new TypedValue(),
                        0 /* style */,
                        fontRequest,
                        false,
                        false);
            }
        } catch (Resources.NotFoundException e) {
            // Expected if it is not a font resource.
            fontResolved = true;
            // A missing resource is marked resolved so later calls stop retrying; its reason code
            // differs from the generic failure below.
            fontCallback.onFontFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            fontResolved = true;
            fontCallback.onFontFailed(-3);
        }
    }

    public final boolean hasFontResource(Context context) {
        // fontId 0 or a restricted context gives false without calling loadFont; otherwise the
        // result is only tested for null and discarded.
        Typeface font = fontId != 0 && !context.isRestricted()
                ? FontResources.loadFont(context, fontId, new TypedValue(), 0 /* style */, null, false, true)
                : null;
        return font != null;
    }

    public final void applyToPaint(
            Context context,
            TextPaint paint,
            JobRunner fontCallback) {
        applyFont(context, paint, fontCallback);

        // Colors are taken for the paint's current drawable state, falling back to each list's
        // default; no text color list means black.
        int color = Color.BLACK;
        if (textColor != null) {
            color = textColor.getColorForState(
                    paint.drawableState, textColor.getDefaultColor());
        }
        paint.setColor(color);

        // No shadow color list gives color 0, yet the shadow layer is still set with the style's
        // radius and offsets.
        int shadow = 0;
        if (shadowColor != null) {
            shadow = shadowColor.getColorForState(
                    paint.drawableState, shadowColor.getDefaultColor());
        }
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadow);
    }

    public final void applyFont(
            Context context,
            TextPaint paint,
            JobRunner fontCallback) {
        // This synchronous path does not notify fontCallback; only the asynchronous path below
        // reports back to it.
        if (hasFontResource(context)) {
            applyFontToPaint(context, paint, getFont(context));
        } else {
            resolveTypeface();
            // The fallback is applied immediately so text can be drawn while the request is
            // pending; PaintFontCallback reapplies the real font when it arrives.
            applyFontToPaint(context, paint, typeface);

            // Trigger the async request for the font and forward the result back to the passed
            // in callback.
            fetchFont(context, new PaintFontCallback(this, context, paint, fontCallback));
        }
    }

    public final void applyFontToPaint(Context context, TextPaint paint, Typeface font) {
        // The configuration may supply an adjusted typeface to use instead.
        Typeface boldFont = com.bumptech.glide.b_2.p(context.getResources().getConfiguration(), font);
        if (boldFont != null) {
            font = boldFont;
        }
        paint.setTypeface(font);

        // Style bits that are requested but not provided by the typeface.
        int style = textStyle & ~font.getStyle();

        // Set the fake bold and text skew if the underlying style of the Typeface is different.
        paint.setFakeBoldText((style & Typeface.BOLD) != 0);
        // Example: textStyle BOLD|ITALIC (3) with a bold typeface (1) leaves style 2, so fake bold
        // is off and the skew is -0.25.
        paint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0);
        paint.setTextSize(textSize);

        if (hasLetterSpacing) {
            paint.setLetterSpacing(letterSpacing);
        }
    }

}
