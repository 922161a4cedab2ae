/*
 * Long-pressing shows or hides the clear-images button while images are loaded, so the user can
 * reach or dismiss it on demand.
 */
package app.player;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

public final class ClearImagesLongClickListener implements View.OnLongClickListener {

	public final SelectImagesFragment fragment;

	public ClearImagesLongClickListener(SelectImagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		boolean handled;
		SelectImagesFragment fragment = this.fragment;


		Intrinsics.checkNotNullParameter(fragment, "this$0");
		// With no tasks the method returns false, leaving the long press unconsumed so the view
		// can handle it as usual.
		if (fragment.getImageTasksModel().getTaskCount() > 0) {
			int visibility = ((FloatingActionButton) fragment.findCachedView(R.id.clear_images_button)).getVisibility();
			FloatingActionButton clearButton = (FloatingActionButton) fragment.findCachedView(R.id.clear_images_button);
			if (visibility == View.VISIBLE) {
				clearButton.hide();
			} else {
				clearButton.show();
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
