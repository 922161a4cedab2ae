/*
 * Shows each task's in-memory bitmap as a thumbnail fitted to the card width, and turns off the
 * details long press for these cards.
 */
package ui.imagelist;

import android.graphics.Bitmap;

import java.util.ArrayList;

import imagetask.ImageTask;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailImageAdapter extends ImageTaskAdapter {
    @Override
    public final void bindImage(ImageViewHolder imageViewHolder, ImageTask imageTask) {
        Bitmap bitmap = imageTask.getBitmap();
        if (bitmap == null) {
            // A 1 x 1 blank bitmap is used when there is none; in a 300 px card the factor is
            // 1/300, so it scales to 300 x 300.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
        double scaleFactor = getScaleFactor(bitmap, imageViewHolder);
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (((double) bitmap.getWidth()) / scaleFactor), (int) (((double) bitmap.getHeight()) / scaleFactor), false);
        imageViewHolder.imageView.setImageBitmap(createScaledBitmap);
        // This runs after onCreateViewHolder attached the long-press listener, so it turns long
        // presses off again.
        imageViewHolder.imageView.setLongClickable(false);
    }

    public ThumbnailImageAdapter(ArrayList<ImageTask> tasks) {
        super(tasks);
        Intrinsics.checkNotNullParameter(tasks, "tasks");
    }
}
