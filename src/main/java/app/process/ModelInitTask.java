/*
 * Suspendable block that calls saveToFile on an ImageTask with the application context. Any
 * Throwable from that call is turned into a crash report dialog instead of propagating. The dialog
 * gets a kind 1 DialogCallback tied to the processing fragment and is shown on the host activity's
 * UI thread through a posted runnable. invoke clones the block through create and runs its body at
 * once.
 */
package app.process;

import androidx.fragment.app.FragmentActivity;

import dialogs.CrashReportDialog;

import functions.TwoArgFunction;

import jobs.TaskScope;

import resume.Completion;

import suspend.SuspendBlock;

import app.task.ImageTask;

import v4.Check;
import v4.Unit;

public final class ModelInitTask extends SuspendBlock implements TwoArgFunction {
    public final ImageTask initializer;
    public final FragmentActivity context;
    public final FragmentActivity host;
    public final ProcessingFragment main;

    public ModelInitTask(ImageTask initializer, FragmentActivity context, FragmentActivity host,
                         ProcessingFragment main, Completion completion) {
        super(completion);
        this.initializer = initializer;
        this.context = context;
        this.host = host;
        this.main = main;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ModelInitTask task = (ModelInitTask) create((TaskScope) p1, (Completion) p2);
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Completion create(Object obj, Completion completion) {
        // Copies all four captured references into the new block so that each run gets its own
        // completion.
        return new ModelInitTask(initializer, context, host, main, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Check.throwOnFailure(obj);
        try {
            initializer.saveToFile(context.getApplicationContext());
        } catch (Throwable e) {
            DialogCallback dialogCallback = new DialogCallback(main, 1);
            FragmentActivity activity = host;
            CrashReportDialog dlg = new CrashReportDialog(activity, e, dialogCallback, 4);
            // The dialog is built on this thread, but show waits for the UI thread.
            activity.runOnUiThread(new DialogDismissRunnable(dlg, 2));
        }
        return Unit.INSTANCE;
    }
}
