/*
 * Long-press handler for the binding.c floating button on MainFragment. When the task view model
 * holds at least one task, it calls d(true) on the button if the button is visible and g(true)
 * otherwise, then consumes the press. With no tasks it returns false.
 */
package app.process;

import android.view.View;

import androidx.appcompat.widget.z3_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabLongClickListener implements View.OnLongClickListener {
    public final MainFragment owner;

    public FabLongClickListener(MainFragment mainFragment) {
        this.owner = mainFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int fragmentIndex = MainFragment.fragmentIndex;
        MainFragment mainFragment = this.owner;
        v4.f_2.f(mainFragment, "this$0");
        // Returning false with zero tasks leaves the long click unconsumed, so the view's normal
        // long-press handling goes on.
        if (mainFragment.getTaskViewModel().getTaskCount() > 0) {
            z3_2 binding = mainFragment.binding;
            if (binding == null) {
                v4.f_2.u("binding");
                throw null;
            }
            // 0 is View.VISIBLE, so both INVISIBLE and GONE take the g(true) branch.
            if (((FloatingActionButton) binding.c).getVisibility() == 0) {
                z3_2 binding2 = mainFragment.binding;
                if (binding2 == null) {
                    v4.f_2.u("binding");
                    throw null;
                }
                ((FloatingActionButton) binding2.c).d(true);
            } else {
                z3_2 binding3 = mainFragment.binding;
                if (binding3 == null) {
                    v4.f_2.u("binding");
                    throw null;
                }
                ((FloatingActionButton) binding3.c).g(true);
            }
            return true;
        }
        return false;
    }
}
