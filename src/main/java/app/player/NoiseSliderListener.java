/*
 * Mirrors each noise slider change into a text label and the integer "Noise" preference, with a
 * haptic tick every time. ProcessingOptionsDialogCallback later compares that stored value with
 * its current noise.
 */
package app.player;

import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.slider.Slider;

import kotlin.jvm.internal.Intrinsics;

public final class NoiseSliderListener implements Slider.OnChangeListener {
    public final AppCompatTextView valueLabel;
    public final SharedPreferences preferences;

    public NoiseSliderListener(AppCompatTextView valueLabel, SharedPreferences preferences) {
        this.valueLabel = valueLabel;
        this.preferences = preferences;
    }

    @Override // com.google.android.material.slider.Slider.OnChangeListener
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        AppCompatTextView appCompatTextView = this.valueLabel;
        SharedPreferences sharedPreferences = this.preferences;
        Intrinsics.checkNotNullParameter(slider, "slider");
        // FLAG_IGNORE_VIEW_SETTING makes the tick play even when haptic feedback is disabled on
        // the slider view.
        slider.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        // The float is truncated toward zero, e.g. 2.9 becomes 2, and that integer is both shown
        // and stored.
        int noise = (int) value;
        appCompatTextView.setText(String.valueOf(noise));
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putInt("Noise", noise);
            editor.commit();
        }
    }
}
