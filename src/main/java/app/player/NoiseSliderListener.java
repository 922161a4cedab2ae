package app.player;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.slider.Slider;

/**
 * Mirrors the noise slider into its label and stores it under "Noise".
 */
public final class NoiseSliderListener implements r5.a_2 {
    public final AppCompatTextView valueLabel;
    public final SharedPreferences preferences;

    public NoiseSliderListener(AppCompatTextView appCompatTextView, SharedPreferences sharedPreferences) {
        this.valueLabel = appCompatTextView;
        this.preferences = sharedPreferences;
    }

    @Override // r5.a_2
    public final void a(Object obj, float value) {
        AppCompatTextView appCompatTextView = this.valueLabel;
        SharedPreferences sharedPreferences = this.preferences;
        View view = (Slider) obj;
        int defaultIndex = SelectImagesFragment.defaultIndex;
        k6.h_2.f(view, "slider");
        view.performHapticFeedback(4, 1);
        // The cast truncates, for example 2.9 becomes 2. The label and the stored value always
        // match.
        int noise = (int) value;
        appCompatTextView.setText(String.valueOf(noise));
        // Without preferences the label still updates, but nothing is stored.
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            k6.h_2.b(editor, "editor");
            editor.putInt("Noise", noise);
            editor.commit();
        }
    }
}
