/*
 * On each animation frame, reads the animated Float value and hands it to the object in the
 * behavior's i field.
 */
package ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import q5.g_2;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior<?> behavior;

    public BottomSheetAnimationListener(BottomSheetBehavior<?> behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        g_2 shapeDrawable = this.behavior.i;
        // The field can be null, and then the frame is skipped.
        if (shapeDrawable != null) {
            shapeDrawable.p(value);
        }
    }
}
