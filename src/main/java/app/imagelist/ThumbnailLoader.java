/*
 * Supplies row thumbnails for the image list by scaling the task's cached bitmap down before
 * display and disabling long clicks on the image.
 */
package app.imagelist;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;

import runtime.Check;

import app.task.ImageTask;

public final class ThumbnailLoader extends ImageAdapter {
    public ThumbnailLoader(ArrayList tasks) {
        super(tasks);
        Check.checkParameterNotNull(tasks, "tasks");
    }

    @Override
    public final void loadImage(ImageViewHolder holder, ImageTask task) {
        Bitmap bitmap = task.getCachedBitmap();
        // fall back to a 1x1 placeholder
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Check.checkExpressionNotNull(bitmap, "bitmap");
        double scale = computeScale(bitmap, holder);
        // Each side is divided by the computed scale and truncated: a 1000x750 bitmap with scale 4
        // becomes 250x187, resized without filtering.
        Bitmap dispBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() / scale),
                (int) (bitmap.getHeight() / scale), false);
        ImageView imageView = holder.imageView;
        imageView.setImageBitmap(dispBitmap);
        imageView.setLongClickable(false);
    }
}
