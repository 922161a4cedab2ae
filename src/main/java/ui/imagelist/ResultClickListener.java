/*
 * Handles a tap on a compressed result card. It reads the saved flag of the task at the position
 * captured at bind time. When the flag is true it opens the saved image in another app through a
 * view intent. Otherwise it shows a short snackbar asking the user to retry later.
 */
package ui.imagelist;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

public final class ResultClickListener implements View.OnClickListener {
    public final CompressedImageAdapter adapter;
    public final Context context;
    public final ImageTaskAdapter.ImageViewHolder holder;
    public final int position;

    public ResultClickListener(CompressedImageAdapter compressedImageAdapter, int position, ImageTaskAdapter.ImageViewHolder imageViewHolder, Context context) {
        this.adapter = compressedImageAdapter;
        this.position = position;
        this.holder = imageViewHolder;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        CompressedImageAdapter compressedImageAdapter = this.adapter;
        int position = this.position;
        ImageTaskAdapter.ImageViewHolder imageViewHolder = this.holder;
        Context context = this.context;
        Intrinsics.checkNotNullParameter(compressedImageAdapter, "this$0");
        Intrinsics.checkNotNullParameter(imageViewHolder, "$holder");
        // checkNotNull throws if the flag has no value yet.
        Object state = compressedImageAdapter.tasks.get(position).savedLiveData.getValue();
        Intrinsics.checkNotNull(state);
        if (((Boolean) state).booleanValue()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // imageTasks and tasks refer to the same list, so this is the task whose flag was just
            // checked.
            intent.setDataAndType(compressedImageAdapter.imageTasks.get(position).savedUri, "image/*");
            // Grants the receiving app read access to the saved Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            view.getContext().startActivity(intent);
            return;
        }
        Snackbar.make(imageViewHolder.itemView, context.getText(R.string.compressing_retry_later), Snackbar.LENGTH_SHORT).show();
    }
}
