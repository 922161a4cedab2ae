/*
 * Reacts to changes of the denoise slider in the process options dialog. It gives haptic feedback,
 * shows the new level as a whole number on the dialog's titleLabel and stores it under "Noise".
 * ProcessButtonListener reads that key back as the starting noise level the next time the dialog
 * opens.
 */
package app.process;

import android.content.SharedPreferences;

import app.ui.model.SettingsViews;

import com.google.android.material.slider.Slider;

public final class NoiseSliderListener implements l4.a_2 {
    public final MainFragment owner;
    public final SharedPreferences prefs;

    public NoiseSliderListener(MainFragment mainFragment, SharedPreferences sharedPreferences) {
        this.owner = mainFragment;
        this.prefs = sharedPreferences;
    }

    @Override // l4.a_2
    public final void a(Object obj, float value) {
        Slider slider = (Slider) obj;
        int fragmentIndex = MainFragment.fragmentIndex;
        MainFragment mainFragment = this.owner;
        v4.f_2.f(mainFragment, "this$0");
        v4.f_2.f(slider, "slider");
        slider.performHapticFeedback(4, 1);
        SettingsViews settingsViews = mainFragment.processDialogViews;
        if (settingsViews == null) {
            v4.f_2.u("processDialogVBinding");
            throw null;
        }
        // The int cast truncates, so a value of 2.0 or 2.9 both show as "2" and are both stored as
        // 2.
        settingsViews.titleLabel.setText(String.valueOf((int) value));
        SharedPreferences sharedPreferences = this.prefs;
        // A null preferences object only skips saving; the label is still updated. commit() writes
        // synchronously.
        if (sharedPreferences != null) {
            SharedPreferences.Editor editorEdit = sharedPreferences.edit();
            v4.f_2.e(editorEdit, "editor");
            editorEdit.putInt("Noise", (int) value);
            editorEdit.commit();
        }
    }
}
