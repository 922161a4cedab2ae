/*
 * Abstract base for ImageShownCallback implementations that need both the compare activity and the
 * BigImageView they serve; subclasses supply the callback methods.
 */
package app.process;

import com.github.piasy.biv.view.BigImageView;

import com.github.piasy.biv.view.ImageShownCallback;

import pro.drasavo.waifu2x.views.ImageCompareActivity;

public abstract class ImageCompareHolder implements ImageShownCallback {
    public final ImageCompareActivity activity;
    public final BigImageView view;

    public ImageCompareHolder(ImageCompareActivity activity, BigImageView view) {
        this.activity = activity;
        this.view = view;
    }
}
