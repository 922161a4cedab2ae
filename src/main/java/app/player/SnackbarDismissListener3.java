package app.player;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Click handler that dismisses the snackbar it was given.
 */
public final class SnackbarDismissListener3 implements View.OnClickListener {
    public final Snackbar snackbar;

    public SnackbarDismissListener3(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.snackbar.dismiss();
    }
}
