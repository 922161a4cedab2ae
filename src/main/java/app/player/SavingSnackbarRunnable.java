/*
 * Shows a short "saving" snackbar on the given view when run. Snackbar.make climbs from that view
 * to a suitable parent, so any view inside the screen works.
 */
package app.player;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import pro.drasavo.waifu2x.ResultImagesFragment;

public final class SavingSnackbarRunnable implements Runnable {
    public final View view;
    public final ResultImagesFragment fragment;

    @Override
    public final void run() {
        Snackbar.make(this.view, this.fragment.getString(pro.drasavo.waifu2x.R.string.saving), Snackbar.LENGTH_SHORT).show();
    }

    public SavingSnackbarRunnable(View view, ResultImagesFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }
}
