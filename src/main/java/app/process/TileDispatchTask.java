/*
 * Called once per output tile with its x and y position in upscaled pixels. While the fragment is
 * processing, it maps that position to source coordinates, clips the tile at the image edges,
 * builds a grayscale overlay preview on the first tile and passes a TileProcessTask to c_2.r with
 * the shared scope. Otherwise it returns false and does nothing. The IntRef fields are shared with
 * every task it creates: size is rewritten on each call, while offset and totalRef carry progress.
 */
package app.process;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.fragment.app.FragmentActivity;

import functions.TwoArgFunction;

import imaging.BitmapEffects;

import jobs.TaskScope;

import notifications.NotificationBuilder;

import pro.drasavo.waifu2x.Waifu2xApplication;

import runtime.IntRef;
import runtime.LambdaBase;

import v4.Check;

public final class TileDispatchTask extends LambdaBase implements TwoArgFunction {
    public final ProcessingFragment activity;
    public final Bitmap bitmap;
    public final double scale;
    public final IntRef size;
    public final Bitmap scratchBitmap;
    public final Bitmap grayBitmap;
    public final TaskScope scope;
    public final IntRef offset;
    public final FragmentActivity host;
    public final NotificationBuilder notificationBuilder;
    public final int index;
    public final IntRef totalRef;

    public TileDispatchTask(ProcessingFragment main, Bitmap bitmap, double scale, IntRef size, Bitmap scratchBitmap, Bitmap grayBitmap,
                            TaskScope scope, IntRef offset, FragmentActivity host, NotificationBuilder notificationBuilder, int index, IntRef totalRef) {
        super(2);
        this.activity = main;
        this.bitmap = bitmap;
        this.scale = scale;
        this.size = size;
        this.scratchBitmap = scratchBitmap;
        this.grayBitmap = grayBitmap;
        this.scope = scope;
        this.offset = offset;
        this.host = host;
        this.notificationBuilder = notificationBuilder;
        this.index = index;
        this.totalRef = totalRef;
    }

    @Override
    public final Object invoke(Object xPos, Object yPos) {
        int xPosI = (Integer) xPos;
        int yPosI = (Integer) yPos;

        Bitmap grayBitmap;

        Boolean result;
        if (this.activity.isProcessing()) {

            int itemSize;
            itemSize = this.activity.processor.getTileSize();
            int onItemSize = this.bitmap.getWidth();
            int blankSpace = this.activity.processor.getProcessedScale();
            int remainingWidth = itemSize;
            int remainingHeight;

            // Clips the tile at the right edge of the output, whose width is the processed scale
            // times the source width. With source width 300, processed scale 2, tile size 256 and
            // x 512 this gives min(256, 600 - 512) = 88.
            remainingWidth = Integer.min(remainingWidth, blankSpace * onItemSize - xPosI);

            itemSize = this.activity.processor.getTileSize();
            onItemSize = this.bitmap.getHeight();
            blankSpace = this.activity.processor.getProcessedScale();
            remainingHeight = itemSize;
            remainingHeight = Integer.min(remainingHeight, blankSpace * onItemSize - yPosI);

            // the division by the processed scale is an integer division
            double xWithoutPadding;
            xWithoutPadding = xPosI / this.activity.processor.getProcessedScale();
            // Dividing by scale then gives source pixels: x 512, processed scale 2 and scale 1.5
            // give 256 / 1.5 = 170.67, cast down to 170. A processed scale of 0 throws
            // ArithmeticException.
            xWithoutPadding = xWithoutPadding / this.scale;
            int trueX = (int) xWithoutPadding;

            int trueY;
            xWithoutPadding = yPosI / this.activity.processor.getProcessedScale();
            xWithoutPadding = xWithoutPadding / this.scale;
            trueY = (int) xWithoutPadding;

            double outWidth;
            outWidth = remainingWidth / this.activity.processor.getProcessedScale();
            outWidth = outWidth / this.scale;
            int trueOutWidth = (int) outWidth;

            double outHeight;
            outHeight = remainingHeight / this.activity.processor.getProcessedScale();
            outHeight = outHeight / this.scale;
            int trueOutHeight = (int) outHeight;

            itemSize = this.activity.processor.getTileSize();
            blankSpace = this.activity.processor.getProcessedScale();
            // The tile size divided by the processed scale is an integer division done before the
            // double division, and ceil rounds up, so 256, 2 and 1.5 give ceil(128 / 1.5) = 86.
            // Every dispatched task reads this shared value, so it is refreshed on each call.
            itemSize = (int) Math.ceil(itemSize / blankSpace / this.scale);
            this.size.value = itemSize;

            int newOffsetX;
            int newOffsetY;
            grayBitmap = this.grayBitmap;
            // Only the first tile builds the preview: the gray source is drawn onto the scratch
            // bitmap, which is then drawn onto itself through a zero-saturation matrix before the
            // overlay is applied.
            if (xPosI == 0 && yPosI == 0) {
                Bitmap scratchBitmap = this.scratchBitmap;

                Canvas canvas = new Canvas(scratchBitmap);

                canvas.drawBitmap(grayBitmap, 0.0F, 0.0F, null);

                android.graphics.Bitmap bitmap = scratchBitmap;

                Check.checkParameterNotNull(bitmap, "<this>");

                android.graphics.Bitmap bmpSrc = bitmap;

                Canvas canvas_width = new Canvas(bmpSrc);

                Paint paintDestination = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();

                colorMatrix.setSaturation(0.0F);
                paintDestination.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas_width.drawBitmap(bitmap, 0.0F, 0.0F, (Paint) paintDestination);
                int maxValue = Integer.max(bitmap.getWidth(), bitmap.getHeight());
                // The density is max(width, height) * 25 / checkIntervalMs in float math; a 1000 x
                // 800 bitmap with an interval of 500 gives 50, and an interval of 0 gives
                // infinity, not an exception.
                float density = (float) maxValue * 25.0F;
                density = density / (float) this.activity.checkIntervalMs;
                float distance = Waifu2xApplication.Companion.getOverlayScale();

                BitmapEffects.applyOverlay(scratchBitmap, distance, density);
            }
            if (xPosI == 0) {
                if (yPosI == 0) {
                    // The first tile gets -1, which makes TileProcessTask skip its pixel copy.
                    newOffsetX = -1;
                } else {
                    // At the start of a later row the x offset is the last item-size-wide column
                    // of the source, clamped at 0; a gray width of 300 and an item size of 86 give
                    // 214.
                    newOffsetX = grayBitmap.getWidth() - itemSize;
                    newOffsetX = Integer.max(newOffsetX, 0);
                }
            } else {
                // Elsewhere it lies one item size left of this tile, clamped at 0, so trueX 170
                // and item size 86 give 84.
                newOffsetX = trueX - itemSize;
                newOffsetX = Integer.max(newOffsetX, 0);
            }
            // Together these offsets point roughly one tile back in row order, so each task copies
            // the region dispatched just before its own.
            if (xPosI == 0) {
                newOffsetY = trueY - itemSize;
                newOffsetY = Integer.max(newOffsetY, 0);
            } else {
                newOffsetY = trueY;
            }

            TileProcessTask task = new TileProcessTask(newOffsetX, newOffsetY, grayBitmap, size, activity, offset, remainingWidth, remainingHeight, host, scratchBitmap, trueX, trueOutWidth, trueY, trueOutHeight, notificationBuilder, index, totalRef, null);
            com.bumptech.glide.c_2.r(scope, null, task, 3);
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
