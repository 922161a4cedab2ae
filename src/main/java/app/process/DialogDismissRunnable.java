/*
 * Runnable that shows a crash report dialog. Every action value, 0 to 3 or any other, calls show.
 * The callers in this package post it with runOnUiThread, so show runs on the UI thread.
 */
package app.process;

import dialogs.CrashReportDialog;

public final class DialogDismissRunnable implements Runnable {

    public final int action;
    public final CrashReportDialog dialog;

    public DialogDismissRunnable(CrashReportDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                dialog.show();
                return;
            }
            case 1: {
                dialog.show();
                return;
            }
            case 2: {
                dialog.show();
                return;
            }
            case 3: {
                dialog.show();
                return;
            }
            default: {
                dialog.show();
            }
        }
    }
}
