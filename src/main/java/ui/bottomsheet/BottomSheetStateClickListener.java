/*
 * On a call with any view, passes the int stored at construction to the behavior's D method and
 * returns true; the view itself is never read.
 */
package ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import n0.d_2;

public final class BottomSheetStateClickListener implements d_2 {
    public final BottomSheetBehavior<?> behavior;
    public final int state;

    public BottomSheetStateClickListener(BottomSheetBehavior<?> behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean a(View view) {
        this.behavior.D(this.state);
        return true;
    }
}
