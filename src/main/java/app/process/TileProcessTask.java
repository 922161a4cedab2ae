/*
 * Suspendable per-tile step that copies a region of the source bitmap into the shared preview
 * bitmap and marks the current tile on it. It then adds the tile's pixel count to the shared
 * progress counter, posts a progress notification and queues an adapter refresh for the image
 * index. The bitmaps and both counters are shared by the concurrent tile tasks, so the bitmap
 * writes and the counter update run under the fragment's lock. invoke clones the task with create
 * and runs its body at once with Unit.
 */
package app.process;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import functions.TwoArgFunction;

import imaging.BitmapEffects;

import java.util.Arrays;

import jobs.TaskScope;

import notifications.NotificationBuilder;
import notifications.NotificationPoster;

import pro.drasavo.waifu2x.R;

import resume.Completion;

import runtime.IntRef;

import suspend.SuspendBlock;

import v4.Check;
import v4.Unit;

public final class TileProcessTask extends SuspendBlock implements TwoArgFunction {
    public final int tileX;
    public final int tileY;
    public final Bitmap sourceBitmap;
    /**
     * The dispatcher rewrites this shared value on each dispatch, and it is read when the body
     * runs, not when the task is built.
     */
    public final IntRef tileSize;
    public final ProcessingFragment activity;
    public final IntRef offsetRef;
    /**
     * Output-space width and height of the tile, used only for the progress increment.
     */
    public final int stepX;
    public final int stepY;
    public final FragmentActivity host;
    public final Bitmap targetBitmap;
    public final int cropX;
    public final int cropWidth;
    public final int cropY;
    public final int cropHeight;
    public final NotificationBuilder notificationBuilder;
    public final int index;
    public final IntRef totalRef;

    public TileProcessTask(int tileX, int tileY, Bitmap sourceBitmap, IntRef tileSize, ProcessingFragment activity,
                           IntRef offsetRef, int xSize, int ySize, FragmentActivity host, Bitmap targetBitmap,
                           int outXSize, int outX, int outYSize, int outY, NotificationBuilder notificationBuilder, int target,
                           IntRef progressRef, Completion completion) {
        super(completion);
        this.tileX = tileX;
        this.tileY = tileY;
        this.sourceBitmap = sourceBitmap;
        this.tileSize = tileSize;
        this.activity = activity;
        this.offsetRef = offsetRef;
        this.stepX = xSize;
        this.stepY = ySize;
        this.host = host;
        this.targetBitmap = targetBitmap;
        this.cropX = outXSize;
        this.cropWidth = outX;
        this.cropY = outYSize;
        this.cropHeight = outY;
        this.notificationBuilder = notificationBuilder;
        this.index = target;
        this.totalRef = progressRef;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        TileProcessTask task = (TileProcessTask) create((TaskScope) p1, (Completion) p2);
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Completion create(Object obj, Completion completion) {
        return new TileProcessTask(tileX, tileY, sourceBitmap, tileSize, activity, offsetRef, stepX, stepY, host, targetBitmap, cropX, cropWidth, cropY, cropHeight, notificationBuilder, index, totalRef, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Check.throwOnFailure(obj);
        // A negative offset, as the first tile gets, skips the copy.
        if (tileX >= 0 && tileY >= 0) {
            // The region is clamped to the source bounds, so offset 250 with tile size 86 on a
            // 300-wide source gives width min(86, 50) = 50.
            Bitmap tileBitmap = Bitmap.createBitmap(
                    sourceBitmap,
                    tileX,
                    tileY,
                    Integer.min(tileSize.value, sourceBitmap.getWidth() - tileX),
                    Integer.min(tileSize.value, sourceBitmap.getHeight() - tileY)
            );
            synchronized (this.activity.lock) {
                Bitmap bitmap = tileBitmap;

                Check.checkExpressionNotNull(bitmap, "tileBitmap");

                int[] pixels = new int[bitmap.getAllocationByteCount()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The pixels land at the same coordinates in the target, so the target must cover
                // the source region.
                this.targetBitmap.setPixels(pixels, 0, bitmap.getWidth(), tileX, tileY, bitmap.getWidth(), bitmap.getHeight());
            }
        }
        synchronized (this.activity.lock) {
            // The strict comparisons leave tiles that reach the right or bottom edge unmarked:
            // cropX 256 with width 44 on a 300-wide target sums to 300, which is not below 300.
            if (cropX + cropWidth < this.targetBitmap.getWidth()
                    && cropY + cropHeight < this.targetBitmap.getHeight()) {
                BitmapEffects.markTile(this.targetBitmap, cropX, cropY, cropWidth, cropHeight);
            }
        }
        IntRef offset = this.offsetRef;
        int x;
        int y;
        if (this.activity.processor == null) {
            Check.throwUninitialized("upscaler");
            throw null;
        }
        // At target scale 1 or below the increment is the tile area. Above that it is the area
        // times scale squared minus one, so an 88 x 256 tile at scale 2 adds 22528 * 3 = 67584.
        if (this.activity.processor.getTargetScale() <= 1) {
            x = stepX;
            y = stepY;
        } else {
            x = this.stepX * this.stepY;
            if (this.activity.processor == null) {
                Check.throwUninitialized("upscaler");
                throw null;
            }
            int scale = this.activity.processor.getScale();
            if (this.activity.processor == null) {
                Check.throwUninitialized("upscaler");
                throw null;
            }
            y = scale * this.activity.processor.getScale() - 1;
        }
        // Tile tasks finish concurrently, so the count is read and written under the lock.
        synchronized (this.activity.lock) {
            offset.value = offset.value + x * y;
        }

        Context applicationContext;
        applicationContext = this.host.getApplicationContext();

        NotificationPoster notificationManager = new NotificationPoster(applicationContext);
        NotificationBuilder notificationBuilder = this.notificationBuilder;
        Context context = this.host;
        int index = this.index;
        ProcessingFragment activity = this.activity;
        IntRef total = this.totalRef;
        IntRef offsetRef = this.offsetRef;
        Object arg0 = context.getString(R.string.process_notification_text);
        Check.checkExpressionNotNull(arg0, "getString(R.string.process_notification_text)");

        String progress;
        int imageCount = activity.getViewModel().getImageCount();
        // The format string receives the 1-based image number and the view model's image count, so
        // index 0 of 3 images passes 1 and 3.
        progress = String.format((String) arg0, Arrays.copyOf(new Object[]{(Object) (index + 1), (Object) imageCount}, 2));

        CharSequence progressText = progress;

        Check.checkExpressionNotNull(progressText, "format(this, *args)");

        notificationBuilder.getClass();

        notificationBuilder.contentText = progress.length() > 5120 ? progressText.subSequence(0, 5120) : progressText;

        // The bar shows the shared counter out of the total held in totalRef.
        int maxProgress = total.value;
        int progressCount = offsetRef.value;

        notificationBuilder.progressMax = maxProgress;
        notificationBuilder.progress = progressCount;
        notificationBuilder.progressIndeterminate = false;
        notificationBuilder.setOngoing(false);
        notificationManager.post(notificationBuilder.build());

        // AdapterNotifyRunnable treats every action alike, so this queues the adapter call for
        // this image index on the UI thread.
        this.host.runOnUiThread(new AdapterNotifyRunnable(this.activity, this.index, 3));
        return Unit.INSTANCE;
    }
}
