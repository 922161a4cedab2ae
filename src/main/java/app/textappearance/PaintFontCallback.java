/*
 * Wraps a JobRunner so a loaded font is first applied to the TextPaint through applyFontToPaint
 * and then passed on; failures go straight to the wrapped callback.
 */
package app.textappearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.jobs.JobRunner;

public final class PaintFontCallback extends JobRunner {

    public final JobRunner callback;
    public final TextAppearance textAppearance;
    public final Context context;
    public final TextPaint paint;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint paint, JobRunner callback) {
        super();
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean fontResolved) {
        // The paint is updated before forwarding, so the wrapped callback already sees the new
        // typeface.
        textAppearance.applyFontToPaint(context, paint, typeface);
        callback.onFontLoaded(typeface, fontResolved);
    }

    @Override
    public final void onFontFailed(int reason) {
        // The paint keeps whatever typeface was applied before the request.
        callback.onFontFailed(reason);
    }
}
