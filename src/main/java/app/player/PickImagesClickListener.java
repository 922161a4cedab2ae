/*
 * Opens a system image picker through the fragment's result launcher and lets the user choose
 * several images at once. A default-preferences flag picks either the gallery-style pick action or
 * the document picker. The select button is disabled before launching so it can't be pressed
 * twice, and the code here enables it again only when launching throws.
 */
package app.player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import common.ErrorDialog;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

public final class PickImagesClickListener implements View.OnClickListener {

	public final SelectImagesFragment fragment;
	public final View view;

	@Override
	public final void onClick(View view) {
		SelectImagesFragment fragment = this.fragment;
		View rootView = this.view;

		Intrinsics.checkNotNullParameter(fragment, "this$0");
		Intrinsics.checkNotNullParameter(rootView, "$view");
		((FloatingActionButton) fragment.findCachedView(R.id.select_images_button)).setEnabled(false);
		Context context = fragment.requireContext();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Intent intent;
		// The key defaults to false, so the document picker is used unless the setting has been
		// turned on.
		if (preferences.getBoolean("pick_from_gallery", false)) {
			intent = new Intent(Intent.ACTION_PICK);
		} else {
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		}
		intent.setType("image/*");
		// The multiple-selection extra is a request; a picker app may still return just one image.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		try {
			fragment.imagePickerLauncher.launch(intent);
		} catch (ActivityNotFoundException e) {
			// No app can handle the intent. The snackbar is anchored to the button panel so it
			// doesn't cover it.
			Snackbar snackbar = Snackbar.make(rootView, fragment.getString(R.string.no_image_picker_found), Snackbar.LENGTH_LONG);
			snackbar.setAnchorView((LinearLayout) fragment.findCachedView(R.id.buttonPanel));
			snackbar.show();
			((FloatingActionButton) fragment.findCachedView(R.id.select_images_button)).setEnabled(true);
		} catch (Exception e) {
			// getContext is used rather than requireContext, so a fragment that is no longer
			// attached skips the dialog instead of throwing again inside the handler.
			Context errorContext = fragment.getContext();
			if (errorContext != null) {
				new ErrorDialog(errorContext, e, null).show();
			}
			// No result will come back to enable the button again.
			((FloatingActionButton) fragment.findCachedView(R.id.select_images_button)).setEnabled(true);
		}
	}

	public PickImagesClickListener(SelectImagesFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}
}
