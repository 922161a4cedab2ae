/*
 * Shows each image task's output in the list and picks the image source from the task's saving
 * state. Binding first runs the base adapter's bindItem, which stores the task on the holder and
 * calls loadImage. That call dispatches to this class's loadImage, which uses the saved file at
 * bitmapUri once savingState is true, otherwise a scaled copy of the cached bitmap, otherwise a
 * blank bitmap. The same saving state then decides whether the row's progress bar is visible.
 * getImageInfo adds the scaled size and the processing time to the name.
 */
package app.imagelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.task.ImageTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

import loader.CachePolicy;

import recycler.ListItemHolder;

import v4.Check;
import v4.UnitValue;

public final class CompressedImageAdapter extends ImageAdapter {
  /**
   * Same list that is handed to the base constructor, so a position indexes the same task here and
   * in imageTasks.
   */
  public final ArrayList<ImageTask> tasks;

  public CompressedImageAdapter(ArrayList<ImageTask> tasks) {
    super(tasks);
    Check.checkParameter(tasks, "tasks");
    this.tasks = tasks;
  }

  @Override public final void onBindViewHolder(ListItemHolder holder, int position) {
    bindItem((ImageViewHolder) holder, position);
  }

  /**
   * Size is the decoded bounds times task.scale, each truncated to int: bounds 800 x 600 at scale
   * 2.0 give "1600 x 1200". Time is elapsedMillis in seconds, so 1500 gives "1.5s".
   */
  @Override public final HashMap<String, String> getImageInfo(ImageViewHolder holder) {
    ImageTask imageTask = holder.getImageTask();
    double scale = imageTask.scale;
    ImageTask task = holder.getImageTask();
    Context context = holder.itemView.getContext();
    Check.checkExpression(context, "context");

    BitmapFactory.Options options = task.decodeBounds(context);
    HashMap<String, String> imageInfo = new HashMap<>();
    imageInfo.put("name", holder.getImageTask().getDisplayName());
    imageInfo.put("size", "" + (int) (options.outWidth * scale) +
      " x " + (int) (options.outHeight * scale));
    imageInfo.put("process_time", holder.getImageTask().progressTracker.elapsedMillis / 1000.0 + "s");
    return imageInfo;
  }

  @Override
  public final void bindItem(ImageViewHolder holder, int position) {
    super.bindItem(holder, position);

    Context c = holder.itemView.getContext();
    final ImageTask task = tasks.get(position);

    // super.bindItem has already set holder.imageTask and started loadImage. The long-click
    // listener set below replaces the one super installed.
    View.OnClickListener toOpenImageViewListener = new OpenImageClickListener(task, holder, c);
    holder.imageView.setOnClickListener(toOpenImageViewListener);
    holder.imageView.setOnLongClickListener(
      new ImageDetailsLongClickListener(this, holder, c, task));

    // savingState must hold a non-null Boolean: true hides the progress bar and false shows it.
    Object savingState = task.savingState.getValue();
    Check.checkNotNull(savingState);
    holder.progressBar.setVisibility(((Boolean) savingState) ? View.GONE : View.VISIBLE);
  }

  @Override
  public final void loadImage(ImageViewHolder holder, ImageTask task) {
    Object bool = task.savingState.getValue();
    Check.checkNotNull(bool);
    boolean isCompressed = (boolean) bool;
    ImageView imageView = holder.imageView;
    // Once saved, the image loads from bitmapUri through Glide with no fade transition, unlike the
    // base adapter.
    if (isCompressed) {
      Log.d(String.valueOf(this), "compress task done, use resultUri");
      RequestManager requestManager = Glide.with(holder.itemView);
      Uri bitmapUri = task.bitmapUri;
      RequestBuilder requestBuilder = new RequestBuilder(requestManager.glide, requestManager,
          Drawable.class, requestManager.context).load(bitmapUri);
      ((RequestBuilder) ((RequestBuilder) requestBuilder.i(new ColorDrawable(Color.TRANSPARENT)))
          .d(CachePolicy.DEFAULT))
          .into(imageView);
      return;
    }
    Bitmap cachedBitmap = task.getCachedBitmap();
    UnitValue action = null;
    if (cachedBitmap != null) {
      Log.d(String.valueOf(this), "compress task not done, use resultBitmap");
      // computeScale divides bitmap width by view width: a 2000 px wide bitmap in a 500 px view
      // gives 4, so the copy is 500 px wide with its height divided by 4. Filtering is off.
      double scale = computeScale(cachedBitmap, holder);
      imageView.setImageBitmap(Bitmap.createScaledBitmap(cachedBitmap,
          (int) (cachedBitmap.getWidth() / scale), (int) (cachedBitmap.getHeight() / scale), false));
      // action only marks that the cached bitmap was shown. It stays null when getCachedBitmap
      // returns null.
      action = UnitValue.INSTANCE;
    }
    if (action == null) {
      Log.d(String.valueOf(this), "compress task not done, use bitmap placeholder");
      // Fallback when there is neither a saved file nor a cached bitmap.
      imageView.setImageBitmap(Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
    }
  }
}
