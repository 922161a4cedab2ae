/*
 * Undo for a swiped-away task. It puts the task back at its old index, refreshes the process
 * button and rebinds the rows from that index to the end.
 */
package app.player;

import android.view.View;

import imagetask.ImageTask;
import ui.imagelist.ImageTaskAdapter;

public final class UndoRemoveClickListener implements View.OnClickListener {
    public final SelectImagesFragment fragment;
    public final int position;
    public final ImageTask removedTask;
    public final ImageTaskAdapter adapter;

    @Override
    public final void onClick(View view) {
        this.fragment.getImageTasksModel().imageTasks.add(this.position, removedTask);
        this.fragment.updateProcessButton();
        // Example: four tasks are left after removing index 1; undo makes five, so itemCount is 4
        // and rows 1 to 4 rebind.
        int itemCount = this.fragment.getImageTasksModel().imageTasks.size() - this.position;
        this.adapter.notifyItemRangeChanged(this.position, itemCount);
    }

    public UndoRemoveClickListener(SelectImagesFragment fragment, int position, ImageTask removedTask, ImageTaskAdapter adapter) {
        this.fragment = fragment;
        this.position = position;
        this.removedTask = removedTask;
        this.adapter = adapter;
    }
}
