/*
 * Opens the settings screen as a new activity when its view is clicked, building the intent from
 * the fragment's context; requireContext throws if the fragment is not attached.
 */
package app.player;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {

	public final SelectImagesFragment fragment;

	public SettingsClickListener(SelectImagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		Fragment fragment = this.fragment;

		Intrinsics.checkNotNullParameter(fragment, "this$0");
		fragment.startActivity(new Intent(fragment.requireContext(), SettingsActivity.class));
	}
}
