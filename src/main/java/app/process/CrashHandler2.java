/*
 * Reports uncaught exceptions from any thread this handler is installed on. It builds a
 * CrashReportDialog for the owning MainFragment's activity and posts a DialogDismissRunnable
 * wrapping that dialog to the activity's UI thread. The thread argument is not used.
 */
package app.process;

import android.app.Activity;

import dialogs.CrashReportDialog;

public final class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    public final MainFragment owner;

    public CrashHandler2(MainFragment mainFragment) {
        this.owner = mainFragment;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable throwable) {
        int fragmentIndex = MainFragment.fragmentIndex;
        androidx.fragment.app.Fragment mainFragment = this.owner;
        v4.f_2.f(mainFragment, "this$0");
        // Once the fragment is detached or its activity is finishing, the method returns without
        // building or posting anything.
        if (mainFragment.getActivity() != null && !mainFragment.requireActivity().isFinishing()) {
            androidx.fragment.app.FragmentActivity fragmentActivity = mainFragment.requireActivity();
            v4.f_2.e(throwable, "e");
            CrashReportDialog crashReportDialog = new CrashReportDialog(fragmentActivity, throwable, null, 12);
            // The activity is read again here, and a null result skips posting the runnable.
            Activity activity = mainFragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new DialogDismissRunnable(crashReportDialog, 3));
            }
        }
    }
}
