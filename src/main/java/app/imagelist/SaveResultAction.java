/*
 * Saves a task's result, then reports success in a Snackbar on the task's row. The path is not
 * passed to save; it is only formatted into the save_success string. The message is shown only
 * after save returns, so an exception from save ends the run with no message.
 */
package app.imagelist;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import imagetask.ImageTask;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pro.drasavo.waifu2x.R;

import ui.imagelist.ImageTaskAdapter.ImageViewHolder;

/**
 * Run on a new thread when the save grid item is tapped.
 */
public final class SaveResultAction extends Lambda<Unit> implements Function0<Unit> {
    public final ImageTask task;
    public final ImageViewHolder holder;
    public final Context context;
    public final String path;

    public SaveResultAction(ImageTask task, ImageViewHolder holder, Context context, String path) {
        super(0);
        this.task = task;
        this.holder = holder;
        this.context = context;
        this.path = path;
    }

    @Override
    public final Unit invoke() {
        // Blocks this thread until saving finishes.
        this.task.save();
        View itemView = this.holder.itemView;
        String saveSuccess = this.context.getString(R.string.save_success);
        Intrinsics.checkNotNullExpressionValue(saveSuccess, "context.getString(R.string.save_success)");
        CharSequence format = (CharSequence) saveSuccess;
        Object[] args = new Object[]{this.path};
        // save_success is used as a java.util.Formatter pattern with path as its only argument.
        String message = String.format(format.toString(), Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(message, "format(this, *args)");
        CharSequence text = (CharSequence) message;
        Snackbar.make(itemView, text, Snackbar.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
