/*
 * One-argument callback handed to a crash report dialog. When invoked with the dialog it calls
 * ProcessingFragment.stopIfResumed on the fragment and returns Unit. The kind selects a switch
 * branch, but every branch in both methods does the same thing, so kind 0 from the crash handler
 * and kind 1 from model setup behave alike.
 */
package app.process;

import dialogs.CrashReportDialog;

import functions.OneArgFunction;

import runtime.LambdaBase;

import v4.Check;
import v4.Unit;

public final class DialogCallback extends LambdaBase implements OneArgFunction {
    public final ProcessingFragment activity;
    public final int kind;

    public DialogCallback(ProcessingFragment activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Checks the dialog for null before touching the fragment; the label is the receiver name used
     * in the not-null message.
     */
    public final void onDialogAction(CrashReportDialog dialog) {
        switch (kind) {
            case 0: {
                Check.checkParameterNotNull(dialog, "$this$$receiver");
                ProcessingFragment.stopIfResumed(activity);
                return;
            }
            case 1: {
                Check.checkParameterNotNull(dialog, "$this$$receiver");
                ProcessingFragment.stopIfResumed(activity);
                return;
            }
            default: {
                Check.checkParameterNotNull(dialog, "$this$$receiver");
                ProcessingFragment.stopIfResumed(activity);
            }
        }
    }

    @Override
    public final Object invoke(Object obj) {
        // Unit is returned on every branch, so callers get nothing beyond the side effect.
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                // The cast throws ClassCastException if the argument is not a CrashReportDialog.
                onDialogAction((CrashReportDialog) obj);
                return unit;
            }
            case 1: {
                onDialogAction((CrashReportDialog) obj);
                return unit;
            }
            default: {
                onDialogAction((CrashReportDialog) obj);
                return unit;
            }
        }
    }
}
