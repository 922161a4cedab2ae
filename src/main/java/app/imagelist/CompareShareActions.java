package app.imagelist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dialogs.AppDialog;

import java.util.List;

import lambdas.LambdaBase;

import prefs.PreferenceNames;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;
import pro.drasavo.waifu2x.views.ImageCompareActivity;

import runtime.Check;

import sheets.GridItem;

import snackbars.SnackMessage;

import app.task.ImageTask;

import threads.ActionThread;

/**
 * Handles taps on the detail dialog's action grid.
 */
public final class CompareShareActions extends LambdaBase {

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

    public final void onItemSelected(AppDialog dialog, Integer index, Object item) {
        // A position into items, which must be the same list the grid shows.
        int i = index.intValue();
        GridItem selectedItem = (GridItem) item;
        Check.checkParameterNotNull(dialog, "<anonymous parameter 0>");
        Check.checkParameterNotNull(selectedItem, "<anonymous parameter 2>");
        ImageTask task = this.task;
        // Anything other than TRUE counts as not saved, so every action waits until saving is
        // done.
        boolean saved = Check.areEqual(task.savingState.getValue(), Boolean.TRUE);

        ImageViewHolder holder = this.holder;
        Context context = this.context;
        if (!saved) {
            CharSequence text = context.getText(R.string.compressing_retry_later);
            SnackMessage.make(holder.itemView, text, -1).show();
        } else {
            GridItem choice = (GridItem) items.get(i);

            // The action is chosen by which item sits at the position, not by the position itself;
            // the save item is absent when no location is set.
            if (Check.areEqual(choice, compareItem)) {
                // open imageCompareActivity
                int requestCode = ImageCompareActivity.REQUEST_CODE;
                Check.checkExpressionNotNull(context, "context");
                Uri origUri = task.origUri;
                Uri resultUri = task.bitmapUri;
                // The result URI must exist; the original URI is checked below.
                Check.checkNotNull(resultUri);
                float scale = (float) task.scale;
                Check.checkParameterNotNull(origUri, "origUri");
                // Built with the application context but started from the listener's context.
                Intent intent = new Intent(Waifu2xApplication.contextHolder.getContext(), ImageCompareActivity.class);
                intent.putExtra("orig_uri", origUri.toString());
                intent.putExtra("result_uri", resultUri.toString());
                intent.putExtra("scale", scale);
                context.startActivity(intent);
            } else if (Check.areEqual(choice, shareItem)) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", task.bitmapUri);
                intent.setType("image/*");
                // A chooser with no title lets the user pick the target app each time.
                context.startActivity(Intent.createChooser(intent, null));
            } else if (Check.areEqual(choice, saveItem)) {
                Context appContext = Waifu2xApplication.contextHolder.getContext();
                String path;
                // The location is read again at tap time from the same preference the dialog
                // checked, and getPath may return null.
                path = Uri.parse(appContext.getSharedPreferences(PreferenceNames.defaultName(appContext), 0).getString("save_location", "")).getPath();
                SaveResultAction saveAction = new SaveResultAction(task, holder, context, path);
                // Handed to ActionThread; the success message is shown by SaveResultAction after
                // save() returns.
                new ActionThread(saveAction).start();
            }
        }
    }
}
