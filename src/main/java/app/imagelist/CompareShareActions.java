/*
 * Handles a tap in the image-details bottom sheet grid by running compare, share or save for one
 * processed image. The dialog library calls invoke with the tapped position, which indexes the
 * same grid list that was shown, and the chosen item is matched against the three item instances
 * captured at construction. Every action first needs the task's saved flag to be true; otherwise a
 * short Snackbar asks the user to retry later. Saving is handed to SaveResultAction on a new
 * thread.
 */
package app.imagelist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.bottomsheets.GridItem;
import com.google.android.material.snackbar.Snackbar;

import imagetask.ImageTask;

import java.util.List;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;
import pro.drasavo.waifu2x.views.ImageCompareActivity;

import ui.imagelist.ImageTaskAdapter.ImageViewHolder;

public final class CompareShareActions extends Lambda<Unit> implements Function3<MaterialDialog, Integer, Object, Unit> {

    public final ImageTask task;
    public final ImageViewHolder holder;
    public final Context context;
    public final List items;
    public final GridItem compareItem;
    public final GridItem shareItem;
    public final GridItem saveItem;

    public CompareShareActions(ImageTask task, ImageViewHolder holder, Context context, List items,
                               GridItem compareItem, GridItem shareItem, GridItem saveItem) {
        super(3);
        this.task = task;
        this.holder = holder;
        this.context = context;
        this.items = items;
        this.compareItem = compareItem;
        this.shareItem = shareItem;
        this.saveItem = saveItem;
    }

    /**
     * Only index picks the action; item is cast and null-checked but not compared. The lookup goes
     * through items, so items must be the exact list handed to the grid or positions will not line
     * up. Matching uses equals against the captured instances, so saveItem can match only when the
     * caller put it in the list.
     */
    public final Unit invoke(MaterialDialog dialog, Integer index, Object item) {
        int position = index.intValue();
        GridItem selectedItem = (GridItem) item;
        Intrinsics.checkNotNullParameter(dialog, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(selectedItem, "<anonymous parameter 2>");
        ImageTask task = this.task;
        // A null LiveData value counts as not saved, the same as false, so a task that has never
        // reported a state also gets the retry message.
        boolean saved = Intrinsics.areEqual(task.savedLiveData.getValue(), Boolean.TRUE);

        ImageViewHolder holder = this.holder;
        Context context = this.context;
        if (!saved) {
            CharSequence text = context.getText(R.string.compressing_retry_later);
            Snackbar.make(holder.itemView, text, Snackbar.LENGTH_SHORT).show();
        } else {
            GridItem choice = (GridItem) items.get(position);

            if (Intrinsics.areEqual(choice, compareItem)) {
                // open imageCompareActivity
                Intrinsics.checkNotNullExpressionValue(context, "context");
                Uri origUri = task.sourceUri;
                Uri resultUri = task.savedUri;
                Intrinsics.checkNotNull(resultUri);
                float scale = (float) task.scale;
                Intrinsics.checkNotNullParameter(origUri, "origUri");
                // The Intent is built with the application context but started from the caller's
                // context; both URIs travel as strings under orig_uri and result_uri, and the
                // task's scale is narrowed to float.
                Intent intent = new Intent(Waifu2xApplication.AppContextHolder.get(), ImageCompareActivity.class);
                intent.putExtra("orig_uri", origUri.toString());
                intent.putExtra("result_uri", resultUri.toString());
                intent.putExtra("scale", scale);
                context.startActivity(intent);
            } else if (Intrinsics.areEqual(choice, shareItem)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, task.savedUri);
                intent.setType("image/*");
                context.startActivity(Intent.createChooser(intent, null));
            } else if (Intrinsics.areEqual(choice, saveItem)) {
                Context appContext = Waifu2xApplication.AppContextHolder.get();
                String path;
                path = Uri.parse(PreferenceManager.getDefaultSharedPreferences(appContext).getString("save_location", "")).getPath();
                // thread(...) starts the block at once as a non-daemon thread with no explicit
                // class loader or name, and priority -1 leaves the default priority, so invoke
                // returns without waiting for task.save().
                SaveResultAction saveAction = new SaveResultAction(task, holder, context, path);
                // Run on a new thread; the success message is shown by SaveResultAction after
                // save() returns.
                ThreadsKt.thread(true, false, null, null, -1, saveAction);
            }
        }
        return Unit.INSTANCE;
    }
}
