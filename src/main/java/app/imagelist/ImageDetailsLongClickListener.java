package app.imagelist;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appstate.AppContextHolder;

import com.afollestad.materialdialogs.internal.list.DialogRecyclerView;
import com.afollestad.materialdialogs.internal.message.DialogContentLayout;

import detailbinding.ImageDetailBinding;

import dialogs.AppDialog;

import dividers.DividerInvalidator;

import documents.TreeDocument;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import loaders.ModelLoader;

import prefs.PreferenceNames;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;

import recycler.RowAdapter;

import runtime.Check;

import sheets.GridDialogAdapter;
import sheets.GridItem;
import sheets.SheetBehavior;

import app.task.ImageTask;

/**
 * A long press opens a bottom-sheet dialog with the image details and a grid of compare, share and
 * optional save actions.
 */
public final class ImageDetailsLongClickListener implements View.OnLongClickListener {

    public final CompressedImageAdapter owner;
    public final ImageViewHolder holder;
    public final Context context;
    public final ImageTask task;

    public ImageDetailsLongClickListener(CompressedImageAdapter
                                                 owner, ImageViewHolder holder, Context context, ImageTask task) {
        this.owner = owner;
        this.holder = holder;
        this.context = context;
        this.task = task;
    }

    @Override
    public final boolean onLongClick(View view) {
        CompressedImageAdapter owner = this.owner;
        Check.checkParameterNotNull(owner, "this$0");
        ImageViewHolder holder = this.holder;
        Check.checkParameterNotNull(holder, "$holder");
        ImageTask task = this.task;
        Check.checkParameterNotNull(task, "$task");
        // Reads the keys "name", "size" and "process_time" and casts each value to CharSequence. A
        // missing key leaves that text empty.
        HashMap imageDetails = owner.getImageDetails(holder);
        Context context = holder.itemView.getContext();
        Check.checkExpressionNotNull(context, "holder.itemView.context");

        SheetBehavior bottomSheet = new SheetBehavior();
        AppDialog dialog = new AppDialog(context, bottomSheet);
        AppDialog.cornerRadius(dialog, R.dimen.image_detail_corner_radius);
        AppDialog.title(dialog, R.string.details, null, 2);

        ImageDetailBinding binding = ImageDetailBinding.inflate(dialog.getLayoutInflater());
        LinearLayout root = (LinearLayout) binding.root;
        com.bumptech.glide.c_2.j(dialog, null, root, false, 61);


        // add image details
        TextView filename = (AppCompatTextView) binding.filename;
        Check.checkExpressionNotNull(filename, "binding.imageDetailFilename");
        TextView imageSize = (AppCompatTextView) binding.size;
        Check.checkExpressionNotNull(imageSize, "binding.imageDetailSize");
        AppCompatTextView processTime = (AppCompatTextView) binding.elapsedTime;
        Check.checkExpressionNotNull(processTime, "binding.imageElapsedTime");
        filename.setText((CharSequence) imageDetails.get("name"));
        imageSize.setText((CharSequence) imageDetails.get("size"));
        processTime.setText((CharSequence) imageDetails.get("process_time"));
        // show process time
        processTime.setVisibility(View.VISIBLE);

        // grid items: compare and share, plus save when the save location is usable
        Context listenerContext = this.context;

        String compareTitle = listenerContext.getString(R.string.compare);
        Check.checkExpressionNotNull(compareTitle, "context.getString(R.string.compare)");
        GridItem compareItem = new GridItem(compareTitle, R.drawable.compare_48px);

        String shareTitle = listenerContext.getString(R.string.share);
        Check.checkExpressionNotNull(shareTitle, "context.getString(R.string.share)");
        GridItem shareItem = new GridItem(shareTitle, R.drawable.share_48px);

        String saveTitle = listenerContext.getString(R.string.save);
        Check.checkExpressionNotNull(saveTitle, "context.getString(R.string.save)");
        GridItem saveItem = new GridItem(saveTitle, R.drawable.save_48px);

        AppContextHolder contextHolder = Waifu2xApplication.contextHolder;
        Context appContext = contextHolder.getContext();
        String saveLocation;
        // An empty default means no save location has been chosen.
        saveLocation = appContext.getSharedPreferences(PreferenceNames.defaultName(appContext), 0)
                .getString("save_location", "");
        // The empty check runs first and short-circuits, so an empty preference is never parsed or
        // looked up. Save is offered only when the stored tree still exists.
        boolean shouldShowSaveButton = !Check.areEqual(saveLocation, "") && TreeDocument
                .fromTree(contextHolder.getContext(), Uri.parse(saveLocation)).exists();

        List
                compareShareItems;
        // The list order is the grid order. CompareShareActions gets this same list and looks
        // items up by tapped position, so the two must stay the same instance.
        if (shouldShowSaveButton) {
            compareShareItems = com.bumptech.glide.d_2.l(new GridItem[]{compareItem, shareItem, saveItem});
        } else {
            compareShareItems = com.bumptech.glide.d_2.l(new GridItem[]{compareItem, shareItem});
        }
        Integer gridWidthRes = R.integer.image_detail_bottomsheet_grid_width;
        CompareShareActions onItemSelected = new CompareShareActions(task, holder, listenerContext, compareShareItems, compareItem, shareItem, saveItem);

        // When the dialog already has a grid adapter, its items are swapped in place instead of
        // building a new recycler.
        if (com.bumptech.glide.b_2.f(dialog) != null) {
            RowAdapter currentAdapter = com.bumptech.glide.b_2.f(dialog);
            if (currentAdapter == null) {
                throw new IllegalStateException(
                        "updateGridItems(...) can't be used before you've created a bottom sheet grid dialog.");
            }
            if (currentAdapter instanceof GridDialogAdapter) {
                GridDialogAdapter gridAdapter = (GridDialogAdapter) currentAdapter;
                gridAdapter.items = compareShareItems;
                // Notify so the existing rows redraw with the new items.
                gridAdapter.observable.notifyChanged();
            }
        } else {
            int gridWidth = dialog.windowContext.getResources()
                    .getInteger(gridWidthRes != null ? gridWidthRes : R.integer.md_grid_width);
            GridLayoutManager layoutManager = new GridLayoutManager(gridWidth);
            GridDialogAdapter adapter = new GridDialogAdapter(dialog, compareShareItems, null, true, onItemSelected);
            DialogContentLayout contentLayout = dialog.dialogLayout.getContentLayout();
            Objects.requireNonNull(contentLayout);
            // The stub recycler is inflated and added only once per content layout; later calls
            // reuse it.
            if (contentLayout.n == null) {
                DialogRecyclerView stubRecyclerView = (DialogRecyclerView) ModelLoader
                        .inflate(contentLayout, R.layout.md_dialog_stub_recyclerview, contentLayout);
                stubRecyclerView.getClass();
                stubRecyclerView.L0 = new DividerInvalidator(dialog);
                stubRecyclerView.setLayoutManager(layoutManager);
                contentLayout.n = stubRecyclerView;
                contentLayout.addView(stubRecyclerView);
            }

            RecyclerView recyclerView = contentLayout.n;
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }

        // Shown only after the grid content is attached.
        dialog.show();

        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }

}
