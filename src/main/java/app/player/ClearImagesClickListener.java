package app.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

/**
 * Resets and empties the image list, then hides the clear and process buttons. Does nothing
 * when no images are loaded.
 */
public final class ClearImagesClickListener implements View.OnClickListener {

	public final SelectImagesFragment fragment;

	@Override
	public final void onClick(View view) {
		SelectImagesFragment fragment = this.fragment;

		Intrinsics.checkNotNullParameter(fragment, "this$0");
		if (fragment.getImageTasksModel().getTaskCount() > 0) {
			fragment.getImageTasksModel().resetTasks();
			// The tasks are reset before the list is emptied, so their output files are deleted.
			fragment.getImageTasksModel().imageTasks.clear();
			RecyclerView.Adapter adapter = ((RecyclerView) fragment.findCachedView(R.id.preview_recyclerview)).getAdapter();
			// The whole list changed, hence a full refresh. A RecyclerView without an adapter is
			// skipped.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			((FloatingActionButton) fragment.findCachedView(R.id.clear_images_button)).hide();
			((FloatingActionButton) fragment.findCachedView(R.id.process_image_button)).hide();
		}
	}

	public ClearImagesClickListener(SelectImagesFragment fragment) {
		this.fragment = fragment;
	}
}
