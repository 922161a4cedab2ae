/*
 * Base list adapter that binds one ImageTask to each row of the image_cardview layout.
 * onCreateViewHolder inflates a row and hides its progress bar. bindItem stores the task on the
 * holder, attaches a long-click details dialog and calls loadImage, which subclasses may override.
 * The base loadImage fetches the task's uri through Glide into the row's ImageView, with a fade
 * built from CrossFadeTransition's defaults. computeScale is a static helper that subclasses use
 * to fit a bitmap to the row's width.
 */
package app.imagelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.task.ImageTask;

import app.transition.CrossFadeTransition;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import imagetransition.FadeTransitionFactory;

import java.util.ArrayList;
import java.util.HashMap;

import loader.LoadException;

import pro.drasavo.waifu2x.R;

import recycler.ListItemAdapter;
import recycler.ListItemHolder;

import requestoptions.TransitionSettings;

import v4.Check;

public class ImageAdapter extends ListItemAdapter {
  public final ArrayList<ImageTask> imageTasks;

  public ImageAdapter(ArrayList<ImageTask> imageTasks) {
    Check.checkParameter(imageTasks, "imageTasks");
    this.imageTasks = imageTasks;
  }

  @Override public final int getItemCount() {
    return imageTasks.size();
  }

  /**
   * Returns bitmap width over the view's width. Before layout the view width is 0, so 1000 is used
   * instead: a 2000 px bitmap gives 2 in that case and 4 in a 500 px view. A result below 1 means
   * the bitmap is narrower than the view.
   */
  public static double computeScale(Bitmap bitmap, ImageViewHolder ViewHolder) {
    View view = ViewHolder.imageView;
    int parentWidth = view.getWidth();
    double scale = bitmap.getWidth();
    if (parentWidth > 0) {
      scale /= view.getWidth();
    } else {
      scale /= 1000;
    }
    return scale;
  }

  @Override
  public void onBindViewHolder(ListItemHolder holder, int position) {
    bindItem((ImageViewHolder) holder, position);
  }

  @Override
  public final ListItemHolder onCreateViewHolder(int viewType, RecyclerView parent) {
    Check.checkParameter(parent, "parent");
    // attachToRoot is false because RecyclerView adds the row itself.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.image_cardview, parent, false);
    Check.checkExpression(view, "view");

    ImageViewHolder viewHolder = new ImageViewHolder(view);

    ProgressBar progressBar = viewHolder.progressBar;
    // Rows start with the progress bar hidden. CompressedImageAdapter.bindItem then shows it per
    // task.
    progressBar.setVisibility(View.GONE);
    return viewHolder;
  }

  /**
   * Reports the raw decoded bounds and fileName. getImageTask throws if the holder has never been
   * bound.
   */
  public HashMap<String, String> getImageInfo(ImageViewHolder holder) {
    ImageTask info = holder.getImageTask();
    ImageTask task = holder.getImageTask();
    Context context = holder.itemView.getContext();
    Check.checkExpression(context, "context");
    BitmapFactory.Options options = task.decodeBounds(context);
    HashMap<String, String> imageInfo = new HashMap<>();
    imageInfo.put("name", info.fileName);
    imageInfo.put("size", "" + options.outWidth +
        " x " + options.outHeight);
    return imageInfo;
  }

  public void bindItem(ImageViewHolder holder, int position) {
    final ImageTask imageTask = imageTasks.get(position);
    Check.checkExpression(imageTask, "imageTasks[position]");
    // Must be set before loadImage and before any long click, since getImageInfo reads it through
    // getImageTask.
    holder.imageTask = imageTask;
    // Subclasses may replace this listener after calling super.
    holder.imageView.setOnLongClickListener(new ImageLongClickListener(this, holder));
    // Dispatches to a subclass override when there is one, as in CompressedImageAdapter.
    loadImage(holder, imageTask);
  }

  public void loadImage(ImageViewHolder holder, ImageTask task) {
    ImageView imageView = holder.imageView;
    View view = holder.itemView;
    try {
      // lets javac accept the catch of the checked LoadException below
      if (false) {
        throw (LoadException) null;
      }
      // into(imageView) replaces any earlier Glide request on this recycled ImageView, so a rebind
      // cannot show a previous row's image.
      RequestManager requestManager = Glide.with(view);
      Uri toShowImage = task.uri;
      RequestBuilder requestBuilder = (RequestBuilder) new RequestBuilder(requestManager.glide, requestManager,
          Drawable.class, requestManager.context).load(toShowImage).i(new ColorDrawable(Color.TRANSPARENT));
      // Only the duration (300 ms) and crossFade (false) of a default CrossFadeTransition are
      // copied into the factory.
      TransitionSettings transitionSettings = new TransitionSettings();
      CrossFadeTransition crossFadeFactory = new CrossFadeTransition();
      transitionSettings.transitionFactory =
          new FadeTransitionFactory(crossFadeFactory.duration, crossFadeFactory.crossFade);
      requestBuilder.z(transitionSettings).into(imageView);
    } catch (LoadException error) {
      // On LoadException the same request is built against originalUri instead of uri.
      RequestManager requestManager = Glide.with(view);
      RequestBuilder requestBuilder = (RequestBuilder) new RequestBuilder(requestManager.glide, requestManager,
          Drawable.class, requestManager.context).load(task.originalUri).i(new ColorDrawable(Color.TRANSPARENT));
      TransitionSettings transitionSettings = new TransitionSettings();
      CrossFadeTransition crossFadeFactory = new CrossFadeTransition();
      transitionSettings.transitionFactory =
          new FadeTransitionFactory(crossFadeFactory.duration, crossFadeFactory.crossFade);
      requestBuilder.z(transitionSettings).into(imageView);
    }
  }
}
