package app.player;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import pro.drasavo.waifu2x.ResultImagesFragment;

/**
 * Per result row. Every change refreshes the row, and every true value adds one to the fragment's
 * savedCount.
 */
public final class ResultItemObserver implements Observer {
    public final View view;
    public final int position;
    public final ResultImagesFragment fragment;
    public final boolean autoSave;

    @Override
    public final void onChanged(Object obj) {
        boolean saved = ((boolean)obj);
        int position = this.position;
        RecyclerView.Adapter adapter = ((RecyclerView) view.findViewById(pro.drasavo.waifu2x.R.id.result_images_list)).getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }

        if (saved) {
            fragment.savedCount++;
            // Checked with ==, so saving runs once, when the count reaches exactly the task count,
            // and only if autoSave is set.
            if (fragment.savedCount == fragment.getViewModel().getTaskCount()) {
                if (this.autoSave) {
                    fragment.saveAllImages(view);
                }
            }
        }
    }

    public ResultItemObserver(View view, int position, ResultImagesFragment fragment, boolean autoSave) {
        this.view = view;
        this.position = position;
        this.fragment = fragment;
        this.autoSave = autoSave;
    }
}
