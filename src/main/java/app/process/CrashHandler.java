/*
 * Uncaught-exception handler that builds a crash report dialog for the throwable and has it shown
 * on the UI thread. The dialog's callback is a kind 0 DialogCallback tied to the processing
 * fragment.
 */
package app.process;

import androidx.fragment.app.FragmentActivity;

import dialogs.CrashReportDialog;

import v4.Check;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final FragmentActivity activity;
    public final ProcessingFragment owner;

    public CrashHandler(FragmentActivity activity, ProcessingFragment owner) {
        super();
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // When the activity is already finishing, no dialog is built and the exception is dropped
        // here.
        if (!this.activity.isFinishing()) {
            Check.checkExpressionNotNull(throwable, "e");
            DialogCallback dialogCallback;
            dialogCallback = new DialogCallback(owner, 0);
            CrashReportDialog dialog;
            dialog = new CrashReportDialog(activity, throwable, dialogCallback, 4);
            activity.runOnUiThread(new DialogDismissRunnable(dialog, 1));
        }
    }
}
