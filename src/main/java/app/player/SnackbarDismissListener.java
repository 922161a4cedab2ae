package app.player;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Click handler that dismisses the snackbar it was given.
 */
public final class SnackbarDismissListener implements View.OnClickListener {
    public final Snackbar snackbar;

    public SnackbarDismissListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.snackbar.dismiss();
    }
}
