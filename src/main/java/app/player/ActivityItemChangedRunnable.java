/*
 * Refreshes one row of the processing images list in the activity when run, by asking the list's
 * adapter to rebind the item at position. If the list or its adapter is not found, nothing
 * happens.
 */
package app.player;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

public final class ActivityItemChangedRunnable implements Runnable {
    public final FragmentActivity activity;
    public final int position;

    @Override
    public final void run() {
        Activity host = this.activity;
        RecyclerView recyclerView = (RecyclerView)host.findViewById(pro.drasavo.waifu2x.R.id.processing_images_list);
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    public ActivityItemChangedRunnable(FragmentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
