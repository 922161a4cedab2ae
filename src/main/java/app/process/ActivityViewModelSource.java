/*
 * Returns one of two lifecycle objects from a ComponentActivity each time it is invoked, chosen by
 * the kind fixed at construction. Kind 0 yields the activity's default ViewModelProvider.Factory,
 * and any other kind yields its ViewModelStore. Each result goes through a not-null check labelled
 * with its property name before it is returned.
 */
package app.process;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import functions.NoArgFunction;

import runtime.LambdaBase;

import v4.Check;

public final class ActivityViewModelSource extends LambdaBase implements NoArgFunction {
    /**
     * Only 0 is told apart, so 1, 2 or -1 all return the store.
     */
    public final int kind;
    public final ComponentActivity activity;

    public ActivityViewModelSource(ComponentActivity activity, int i) {
        super(0);
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ViewModelProvider.Factory k = this.activity.getDefaultViewModelProviderFactory();
                Check.checkExpressionNotNull(k, "defaultViewModelProviderFactory");
                return k;
            }
            default: {
                ViewModelStore e = this.activity.getViewModelStore();
                Check.checkExpressionNotNull(e, "viewModelStore");
                return e;
            }
        }
    }
}
