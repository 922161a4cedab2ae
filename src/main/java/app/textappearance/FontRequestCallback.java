/*
 * Adapts FontCallback request results to a JobRunner; both outcomes set fontResolved, so later
 * getFont and fetchFont calls reuse the stored typeface.
 */
package app.textappearance;

import android.graphics.Typeface;

import app.fonts.FontCallback;
import app.jobs.JobRunner;

/**
 * Stores the loaded font in the text appearance and forwards the result to the given callback.
 */
public final class FontRequestCallback extends FontCallback {

    public final JobRunner callback;
    public final TextAppearance textAppearance;

    public FontRequestCallback(TextAppearance textAppearance, JobRunner fontCallback) {
        super();
        this.textAppearance = textAppearance;
        this.callback = fontCallback;
    }

    @Override
    public final void onFontRequestLoaded(Typeface typeface) {
        // The styled instance is stored first, so the callback receives the same typeface the
        // appearance now holds.
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fontResolved = true;
        callback.onFontLoaded(textAppearance.typeface, false);
    }

    @Override
    public final void onFontRequestFailed(int reason) {
        // The stored typeface is left unchanged, so the earlier fallback stays in use.
        textAppearance.fontResolved = true;
        callback.onFontFailed(reason);
    }
}
