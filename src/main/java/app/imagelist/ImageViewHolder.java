/*
 * Holds a row's image view and progress bar, looked up once in the constructor, plus the task that
 * ImageAdapter.bindItem binds to the row.
 */
package app.imagelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.task.ImageTask;

import pro.drasavo.waifu2x.R;

import recycler.ListItemHolder;

import v4.Check;

public final class ImageViewHolder extends ListItemHolder {
  public final ImageView imageView;
  public final ProgressBar progressBar;

  /**
   * Null until the first bind. Read it through getImageTask.
   */
  public ImageTask imageTask;

  public ImageViewHolder(View view) {
    super(view);

    View findViewById = view.findViewById(R.id.imageView);
    Check.checkExpression(findViewById, "view.findViewById(R.id.imageView)");
    imageView = (ImageView) findViewById;

    View findViewById2 = view.findViewById(R.id.imageProgressBar);
    Check.checkExpression(findViewById2, "view.findViewById(R.id.imageProgressBar)");
    progressBar = (ProgressBar) findViewById2;
  }

  /**
   * Throws through Check.throwUninitialized when no task has been bound yet, so callers never
   * receive null.
   */
  public final ImageTask getImageTask() {
    ImageTask imageTask = this.imageTask;
    if (imageTask != null) {
      return imageTask;
    } else {
      Check.throwUninitialized("imageTask");
      throw null;
    }
  }
}
