package app.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Refreshes one row of processing_images_list under view. The list must exist; only a missing
 * adapter is tolerated.
 */
public final class ViewItemChangedRunnable implements Runnable {
    public final View view;
    public final int position;

    @Override
    public final void run() {
        RecyclerView.Adapter adapter = ((RecyclerView) view.findViewById(pro.drasavo.waifu2x.R.id.processing_images_list)).getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public ViewItemChangedRunnable(View view, int position) {
        super();
        this.view = view;
        this.position = position;
    }
}
