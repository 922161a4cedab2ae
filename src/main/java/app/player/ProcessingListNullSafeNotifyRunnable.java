/*
 * Gives the same single-row refresh of processing_images_list as ProcessingListNotifyRunnable, but
 * does nothing when the list or its adapter is missing.
 */
package app.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import pro.drasavo.waifu2x.R;

public final class ProcessingListNullSafeNotifyRunnable implements Runnable {
    public final int position;
    public final View view;

    public ProcessingListNullSafeNotifyRunnable(View view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RecyclerView recyclerView = view.findViewById(R.id.processing_images_list);
        // A missing list or adapter ends the run silently; position is passed to the adapter
        // unchecked.
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
