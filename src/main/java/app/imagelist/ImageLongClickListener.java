/*
 * Opens a details dialog for one list row on long click. It asks the adapter for the row's info
 * map, so a subclass override of getImageInfo supplies the values. It then fills the dialog's
 * filename and size views, hides the elapsed-time view, shows the dialog and gives haptic
 * feedback.
 */
package app.imagelist;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import binding.ImageDetailBinding;

import dialogs.AppDialog;

import dialogstyle.DefaultDialogStyle;

import java.util.Map;

import pro.drasavo.waifu2x.R;

import v4.Check;

public final class ImageLongClickListener implements View.OnLongClickListener {
  public final ImageAdapter adapter;
  public final ImageViewHolder holder;

  public ImageLongClickListener(ImageAdapter adapter, ImageViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final boolean onLongClick(final View view) {
    ImageAdapter imageAdapter = adapter;
    Check.checkParameter(imageAdapter, "this$0");
    ImageViewHolder imageViewHolder = holder;
    Check.checkParameter(imageViewHolder, "$holder");
    // Only the "name" and "size" keys are read. Any other entries, such as process_time, are not
    // shown.
    Map<String, String> imageInfoMap = imageAdapter.getImageInfo(imageViewHolder);
    Context context = imageViewHolder.itemView.getContext();
    Check.checkExpression(context, "holder.itemView.context");
    DefaultDialogStyle config = new DefaultDialogStyle();

    AppDialog dialog = new AppDialog(context, config);
    AppDialog.applyCornerRadius(dialog, R.dimen.image_detail_corner_radius);
    AppDialog.applyTitle(dialog, R.string.details, null, 2);
    ImageDetailBinding binding = ImageDetailBinding.inflate(dialog.getLayoutInflater());
    com.bumptech.glide.c_2.j(dialog, null, (LinearLayout) binding.root, false, 61);

    AppCompatTextView filenameView = (AppCompatTextView) binding.imageDetailFilename;
    Check.checkExpression(filenameView, "binding.imageDetailFilename");
    AppCompatTextView sizeView = (AppCompatTextView) binding.imageDetailSize;
    Check.checkExpression(sizeView, "binding.imageDetailSize");
    AppCompatTextView elapsedTimeView = (AppCompatTextView) binding.imageElapsedTime;
    Check.checkExpression(elapsedTimeView, "binding.imageElapsedTime");
    filenameView.setText(imageInfoMap.get("name"));
    sizeView.setText(imageInfoMap.get("size"));
    elapsedTimeView.setVisibility(View.GONE);
    dialog.show();
    // FLAG_IGNORE_VIEW_SETTING gives feedback even if the view has haptics disabled.
    view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK,
        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    // Returning true consumes the long press, so the view's click listener does not also fire.
    return true;
  }
}
