/*
 * Opens a details bottom sheet for a long-pressed card. The adapter's getImageDetails supplies the
 * name, the size and, from adapters that add it, the process time. These strings fill text views
 * in a custom layout inside a wrap-content MaterialDialog bottom sheet. The dialog is then shown,
 * haptic feedback plays, and the long press is consumed.
 */
package ui.imagelist;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.LayoutMode;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.bottomsheets.BottomSheet;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

public final class ImageDetailsLongClickListener implements View.OnLongClickListener {
    public final ImageTaskAdapter adapter;
    public final ImageTaskAdapter.ImageViewHolder holder;
    public final View view;

    @Override
    public final boolean onLongClick(View clickedView) {
        ImageTaskAdapter imageTaskAdapter = this.adapter;
        ImageTaskAdapter.ImageViewHolder imageViewHolder = this.holder;
        View cardView = this.view;
        Intrinsics.checkNotNullParameter(imageTaskAdapter, "this$0");
        Intrinsics.checkNotNullParameter(imageViewHolder, "$viewHolder");
        // The call goes through the adapter, so a subclass override, such as the compressed
        // adapter's one that adds process_time, decides the contents.
        Map<String, String> imageDetails = imageTaskAdapter.getImageDetails(imageViewHolder);
        Context context = cardView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        BottomSheet bottomSheet = new BottomSheet(LayoutMode.WRAP_CONTENT);
        MaterialDialog dialog = new MaterialDialog(context, bottomSheet);
        Integer cornerRadiusRes = R.dimen.image_detail_corner_radius;
        dialog.cornerRadius(null, cornerRadiusRes);
        dialog.title(R.string.details, null);
        Integer customViewRes = R.layout.image_details_bottomsheet;
        int elapsedTimeVisibility = View.VISIBLE;
        // The custom layout is attached before the lookups below because the three text views live
        // in it.
        DialogCustomViewExtKt.customView(dialog, customViewRes, null, false, false, false, false);
        TextView filenameView = (AppCompatTextView) dialog.findViewById(R.id.image_detail_filename);
        TextView sizeView = (AppCompatTextView) dialog.findViewById(R.id.image_detail_size);
        AppCompatTextView elapsedTimeView = (AppCompatTextView) dialog.findViewById(R.id.image_elapsed_time);
        filenameView.setText(imageDetails.get("name"));
        sizeView.setText(imageDetails.get("size"));
        // Without a process_time key, as in the base adapter's map, the time row is hidden instead
        // of left empty.
        if (imageDetails.containsKey("process_time")) {
            elapsedTimeView.setText(imageDetails.get("process_time"));
        } else {
            elapsedTimeVisibility = View.GONE;
        }
        elapsedTimeView.setVisibility(elapsedTimeVisibility);
        dialog.show();
        // FLAG_IGNORE_VIEW_SETTING plays the feedback even when the view has haptic feedback
        // turned off.
        clickedView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public ImageDetailsLongClickListener(ImageTaskAdapter imageTaskAdapter, ImageTaskAdapter.ImageViewHolder imageViewHolder, View view) {
        this.adapter = imageTaskAdapter;
        this.holder = imageViewHolder;
        this.view = view;
    }
}
