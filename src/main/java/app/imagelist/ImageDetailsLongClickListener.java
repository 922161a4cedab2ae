/*
 * Opens a details bottom sheet when an image row is long-pressed. It reads the row's name, size
 * and process time from the adapter and shows them in an inflated custom view, then adds a grid of
 * actions: compare and share always, save only when a save location is set and still exists. The
 * grid list, the three item instances and the task go to CompareShareActions, which resolves the
 * tapped position against that same list. The long press is reported as handled.
 */
package app.imagelist;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.bottomsheets.BasicGridItem;
import com.afollestad.materialdialogs.bottomsheets.BottomSheet;
import com.afollestad.materialdialogs.bottomsheets.BottomSheetsKt;
import com.afollestad.materialdialogs.bottomsheets.GridItem;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import pro.drasavo.waifu2x.databinding.ImageDetailsBottomsheetBinding;

import imagetask.ImageTask;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;

import ui.imagelist.CompressedImageAdapter;
import ui.imagelist.ImageTaskAdapter.ImageViewHolder;

public final class ImageDetailsLongClickListener implements View.OnLongClickListener {

    public final CompressedImageAdapter adapter;
    public final ImageViewHolder holder;
    public final Context context;
    public final ImageTask task;

    public ImageDetailsLongClickListener(CompressedImageAdapter
                                                 adapter, ImageViewHolder holder, Context context, ImageTask task) {
        this.adapter = adapter;
        this.holder = holder;
        this.context = context;
        this.task = task;
    }

    @Override
    public final boolean onLongClick(View view) {
        CompressedImageAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        ImageViewHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(holder, "$holder");
        ImageTask task = this.task;
        Intrinsics.checkNotNullParameter(task, "$task");
        // The map is read below under the keys name, size and process_time; each value is cast to
        // CharSequence for its text view.
        Map imageDetails = adapter.getImageDetails(holder);
        // The dialog is built on the row view's context, while the grid titles below come from the
        // listener's own context field.
        Context context = holder.itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "holder.itemView.context");

        BottomSheet bottomSheet = new BottomSheet();
        MaterialDialog dialog = new MaterialDialog(context, bottomSheet);
        dialog.cornerRadius(null, R.dimen.image_detail_corner_radius);
        dialog.title(R.string.details, null);

        ImageDetailsBottomsheetBinding binding = ImageDetailsBottomsheetBinding.inflate(dialog.getLayoutInflater());
        LinearLayout root = (LinearLayout) binding.root;
        DialogCustomViewExtKt.customView(dialog, null, root, false, false, false, false);


        // add image details
        TextView filename = (AppCompatTextView) binding.filename;
        Intrinsics.checkNotNullExpressionValue(filename, "binding.imageDetailFilename");
        TextView imageSize = (AppCompatTextView) binding.size;
        Intrinsics.checkNotNullExpressionValue(imageSize, "binding.imageDetailSize");
        AppCompatTextView processTime = (AppCompatTextView) binding.elapsedTime;
        Intrinsics.checkNotNullExpressionValue(processTime, "binding.imageElapsedTime");
        filename.setText((CharSequence) imageDetails.get("name"));
        imageSize.setText((CharSequence) imageDetails.get("size"));
        processTime.setText((CharSequence) imageDetails.get("process_time"));
        // show process time
        processTime.setVisibility(View.VISIBLE);

        // grid items: compare and share, plus save when the save location is usable

        String compareTitle = this.context.getString(R.string.compare);
        Intrinsics.checkNotNullExpressionValue(compareTitle, "context.getString(R.string.compare)");
        GridItem compareItem = new BasicGridItem(R.drawable.compare_48px, compareTitle);

        String shareTitle = this.context.getString(R.string.share);
        Intrinsics.checkNotNullExpressionValue(shareTitle, "context.getString(R.string.share)");
        GridItem shareItem = new BasicGridItem(R.drawable.share_48px, shareTitle);

        String saveTitle = this.context.getString(R.string.save);
        Intrinsics.checkNotNullExpressionValue(saveTitle, "context.getString(R.string.save)");
        GridItem saveItem = new BasicGridItem(R.drawable.save_48px, saveTitle);

        Context appContext = Waifu2xApplication.AppContextHolder.get();
        String saveLocation;
        saveLocation = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString("save_location", "");
        // Save is offered only when the save_location preference is non-empty and DocumentFile
        // reports that its tree still exists; the && short-circuit keeps an unset preference from
        // being parsed as a tree URI.
        boolean shouldShowSaveButton = !Intrinsics.areEqual(saveLocation, "") && DocumentFile
                .fromTreeUri(Waifu2xApplication.AppContextHolder.get(), Uri.parse(saveLocation)).exists();

        List
                gridItems;
        // Compare and share keep positions 0 and 1 in both lists, so only the optional save item
        // changes the list length.
        if (shouldShowSaveButton) {
            gridItems = CollectionsKt.listOf(new GridItem[]{compareItem, shareItem, saveItem});
        } else {
            gridItems = CollectionsKt.listOf(new GridItem[]{compareItem, shareItem});
        }
        Integer gridWidthRes = R.integer.image_detail_bottomsheet_grid_width;
        // The same gridItems list goes to both the dialog and the callback, so a tapped position
        // maps back to the item that was shown there.
        CompareShareActions onItemSelected = new CompareShareActions(task, holder, this.context, gridItems, compareItem, shareItem, saveItem);

        BottomSheetsKt.gridItems(dialog, gridItems, gridWidthRes, null, true, onItemSelected);

        dialog.show();

        // Returning true marks the long click as consumed.
        return true;
    }

}
