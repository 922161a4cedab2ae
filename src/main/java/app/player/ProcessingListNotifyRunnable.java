/*
 * Looks up the processing list under the given root view each time it runs, so the list must still
 * be present then.
 */
package app.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import pro.drasavo.waifu2x.R;

/**
 * Runnable that calls notifyItemChanged(position) on the adapter of processing_images_list.
 */
public final class ProcessingListNotifyRunnable implements Runnable {
    public final int position;
    public final View view;

    public ProcessingListNotifyRunnable(View view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The lookup result is dereferenced directly, so a missing list throws;
        // ProcessingListNullSafeNotifyRunnable is the variant that skips instead.
        RecyclerView.Adapter adapter = view.<RecyclerView>findViewById(R.id.processing_images_list).getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }
}
