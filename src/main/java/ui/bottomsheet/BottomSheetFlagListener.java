/*
 * Holds a bottom sheet behavior and a boolean flag for a callback; the constructor only stores
 * them in public final fields.
 */
package ui.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import k5.p_2;

public final class BottomSheetFlagListener implements p_2.a_2 {
    public final BottomSheetBehavior<?> behavior;
    public final boolean flag;

    public BottomSheetFlagListener(BottomSheetBehavior<?> behavior, boolean flag) {
        this.behavior = behavior;
        this.flag = flag;
    }
}
