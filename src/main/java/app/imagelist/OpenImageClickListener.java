/*
 * Opens the saved result image in an external viewer when a row is tapped, or shows a retry
 * Snackbar while the task is not yet saved.
 */
package app.imagelist;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import pro.drasavo.waifu2x.R;

import runtime.Check;

import snackbars.SnackMessage;

import app.task.ImageTask;

public final class OpenImageClickListener implements View.OnClickListener {

    public final ImageTask task;
    public final ImageViewHolder holder;
    public final Context context;

    public OpenImageClickListener(ImageTask task, ImageViewHolder holder, Context context) {
        this.task = task;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ImageTask task = this.task;
        Check.checkParameterNotNull(task, "$task");
        ImageViewHolder holder = this.holder;
        Check.checkParameterNotNull(holder, "$holder");
        // checkNotNull throws when savingState holds no value yet, so the tap only works once the
        // task has reported a state.
        final Object saved = task.savingState.getValue();
        Check.checkNotNull(saved);
        if ((Boolean) saved) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(task.bitmapUri, "image/*");
            intent.addFlags(1);
            view.getContext().startActivity(intent);
        } else {
            CharSequence text = context.getText(R.string.compressing_retry_later);
            SnackMessage.make(holder.itemView, text, -1).show();
        }

    }
}
