/*
 * Runs one of two deferred actions that carry an int. Kind 0 passes the int to the target's n
 * method, and any other kind turns it into a percentage on the ResultFragment progress bar.
 */
package app.ui.tasks;

import android.widget.ProgressBar;

import app.process.ResultFragment;

import databinding.ResultBinding;

// Deferred action that receives an int value; which one runs is chosen by kind.
public final class ProgressRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Takes value first and kind second, the reverse of DispatchRunnable, which leads with kind.
     */
    public ProgressRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((x4.a_2) target).n(value);
                return;
            default:
                {
                    ResultFragment fragment = (ResultFragment) target;
                    int defaultIndex = ResultFragment.DEFAULT_INDEX;
                    v4.f_2.f(fragment, "this$0");
                    ResultBinding binding = fragment.binding;
                    if (binding == null) {
                        v4.f_2.u("binding");
                        throw null;
                    }
                    ProgressBar progressBar = (ProgressBar) binding.progressBar;
                    // Adding one before dividing turns value into a count: value 2 with 4 items
                    // gives 3 * 100 / 4 = 75. The item count must be non-zero, because integer
                    // division by zero throws ArithmeticException.
                    value++;
                    // Percentage of items done so far.
                    progressBar.setProgress(value * 100 / fragment.getViewModel().getItemCount());
                    return;
                }
        }
    }
}
