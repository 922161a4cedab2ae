/*
 * Shows a short snackbar confirming a save, with the URI's path filled into the format placeholder
 * of the save-success string. The view, fragment and URI are captured at construction and read
 * when run executes.
 */
package app.player;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.ResultImagesFragment;

public final class SaveSuccessNotifier implements Runnable {

	public final View view;
	public final ResultImagesFragment fragment;
	public final Uri uri;

	public SaveSuccessNotifier(View view, ResultImagesFragment fragment, Uri uri) {
		this.view = view;
		this.fragment = fragment;
		this.uri = uri;
	}

	@Override
	public final void run() {
		View view = this.view;
		Fragment fragment = this.fragment;
		Uri uri = this.uri;

		Intrinsics.checkNotNullParameter(view, "$view");
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		Intrinsics.checkNotNullParameter(uri, "$uri");
		String message = fragment.getString(R.string.save_success);
		Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.save_success)");
		// Only the path part of the URI is shown, without its scheme or authority.
		Object[] args = new Object[]{uri.getPath()};
		String output = String.format(message, Arrays.copyOf(args, args.length));
		Intrinsics.checkNotNullExpressionValue(output, "format(this, *args)");

		Snackbar.make(view, output, Snackbar.LENGTH_SHORT).show();
	}
}
