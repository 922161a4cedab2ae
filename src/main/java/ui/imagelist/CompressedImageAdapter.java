/*
 * Shows compression results in the shared image card list. bindImage picks the image from the
 * task's saved flag: once the flag is true it loads the saved Uri through Glide, and before that
 * it scales the task's in-memory bitmap to the card. With no bitmap it shows a blank 250 by 250
 * bitmap. onBindViewHolder runs the base binding, which stores the task and calls bindImage. It
 * then adds the tap and long-press handlers and sets the progress bar from the same flag.
 */
package ui.imagelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import kotlin.Unit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import imagetask.ImageTask;

import kotlin.jvm.internal.Intrinsics;

public final class CompressedImageAdapter extends ImageTaskAdapter {
    public final ArrayList<ImageTask> tasks;

    @Override
    public final Map<String, String> getImageDetails(ImageViewHolder imageViewHolder) {
        // Output size is the source's decoded size times the task scale, truncated, so 333 x 200
        // at scale 1.5 gives 499 x 300. The time is milliseconds over 1000, so 1500 ms reads 1.5s.
        double scale = imageViewHolder.getImageTask().scale;
        BitmapFactory.Options decodeBounds = decodeBounds(imageViewHolder);
        HashMap hashMap = new HashMap();
        hashMap.put("name", imageViewHolder.getImageTask().getDisplayName());
        hashMap.put("size", ((int) (((double) decodeBounds.outWidth) * scale)) + " x " + ((int) (((double) decodeBounds.outHeight) * scale)));
        hashMap.put("process_time", imageViewHolder.getImageTask().timing.elapsedMillis / 1000.0 + "s");
        return hashMap;
    }

    @Override
    public final void onBindViewHolder(ImageViewHolder imageViewHolder, int position) {
        super.onBindViewHolder(imageViewHolder, position);
        Context context = imageViewHolder.itemView.getContext();
        imageViewHolder.imageView.setOnClickListener(new ResultClickListener(this, position, imageViewHolder, context));
        // A long press opens the result's details with compare, share and save.
        imageViewHolder.imageView.setOnLongClickListener(new app.imagelist.ImageDetailsLongClickListener(this, imageViewHolder, context, this.tasks.get(position)));
        View progressBar = imageViewHolder.progressBar;
        // checkNotNull throws if the flag has no value yet; a true flag hides the bar.
        Object state = this.tasks.get(position).savedLiveData.getValue();
        Intrinsics.checkNotNull(state);
        progressBar.setVisibility(((Boolean) state).booleanValue() ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void bindImage(final ImageViewHolder imageViewHolder, ImageTask imageTask) {
        // unit stays null only when there is no bitmap, which selects the blank image below.
        Unit unit;
        Object state = imageTask.savedLiveData.getValue();
        Intrinsics.checkNotNull(state);
        if (((Boolean) state).booleanValue()) {
            Log.d(String.valueOf(this), "compress task done, use resultUri");
            RequestManager requestManager = Glide.with(imageViewHolder.itemView);
            Uri savedUri = imageTask.savedUri;
            // With no disk caching, the file at the saved Uri is read again on each bind.
            RequestBuilder builder = requestManager.load(savedUri);
            ((RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageViewHolder.imageView);
            return;
        }
        Bitmap bitmap = imageTask.getBitmap();
        if (bitmap != null) {
            Log.d(String.valueOf(this), "compress task not done, use resultBitmap");
            // Fits the card width with the aspect ratio kept: 2000 x 1500 in a 500 px card gives
            // factor 4 and a 500 x 375 copy.
            double scaleFactor = getScaleFactor(bitmap, imageViewHolder);
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (((double) bitmap.getWidth()) / scaleFactor), (int) (((double) bitmap.getHeight()) / scaleFactor), false);
            imageViewHolder.imageView.setImageBitmap(createScaledBitmap);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            Log.d(String.valueOf(this), "compress task not done, use bitmap placeholder");
            imageViewHolder.imageView.setImageBitmap(Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
        }
    }

    public CompressedImageAdapter(ArrayList<ImageTask> tasks) {
        super(tasks);
        Intrinsics.checkNotNullParameter(tasks, "tasks");
        // This is the same list the base class keeps in imageTasks, so both fields index the same
        // tasks.
        this.tasks = tasks;
    }
}
