/*
 * Delivers an asynchronous font result to the holder's text helper: a loaded typeface is applied
 * as delivered, a failure applies the fallback font given at construction, and layout is
 * recalculated only when applyTypeface returns true.
 */
package app.textappearance;

import android.graphics.Typeface;

import app.holder.ImageViewHolder;
import app.jobs.JobRunner;

import ui.view.TextDrawHelper;

public final class CancelableFontCallback extends JobRunner {

    public final Typeface typeface;
    public final ImageViewHolder holder;
    public boolean cancelled;

    public CancelableFontCallback(ImageViewHolder holder, Typeface fallbackFont) {
        this.typeface = fallbackFont;
        this.holder = holder;
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean fontResolved) {
        // cancelled is checked at delivery, so setting it before the result arrives drops that
        // result.
        if (!cancelled) {
            TextDrawHelper text = (TextDrawHelper) holder.textHelper;
            if (text.applyTypeface(typeface)) {
                text.recalculate(false);
            }
        }
    }

    @Override
    public final void onFontFailed(int reason) {
        if (!cancelled) {
            TextDrawHelper text = (TextDrawHelper) holder.textHelper;
            if (text.applyTypeface(typeface)) {
                text.recalculate(false);
            }
        }
    }
}
