/*
 * Handles scale slider changes. It applies the slider value to the config in the shared holder,
 * shows the config's resulting scale and stores the value under "ScaleFactor". It then has
 * MainFragment update the noise views and settings for the changed config.
 */
package app.process;

import android.content.SharedPreferences;

import app.models.ModelConfig;
import app.ui.model.SettingsViews;

import com.google.android.material.slider.Slider;

public final class ScaleSliderListener implements l4.a_2 {
    public final MainFragment owner;
    /**
     * Despite its name, this holds the config holder: its i is cast to ModelConfig here, and
     * ProcessorSelectListener may replace it, so each change reads i afresh.
     */
    public final g5.p_2 processorType;
    public final SharedPreferences prefs;

    public ScaleSliderListener(MainFragment mainFragment, g5.p_2 objectRef, SharedPreferences sharedPreferences) {
        this.owner = mainFragment;
        this.processorType = objectRef;
        this.prefs = sharedPreferences;
    }

    @Override // l4.a_2
    public final void a(Object obj, float value) {
        Slider slider = (Slider) obj;
        int fragmentIndex = MainFragment.fragmentIndex;
        MainFragment mainFragment = this.owner;
        v4.f_2.f(mainFragment, "this$0");
        g5.p_2 objectRef = this.processorType;
        v4.f_2.f(objectRef, "$processorType");
        v4.f_2.f(slider, "slider");
        slider.performHapticFeedback(4, 1);
        // applyScale gets the raw float, while the preference gets the int cast, so 3.0 is stored
        // as 3. The label shows getScale() after applying, not the slider value.
        MainFragment.applyScale((ModelConfig) objectRef.i, value);
        SettingsViews settingsViews = mainFragment.processDialogViews;
        if (settingsViews == null) {
            v4.f_2.u("processDialogVBinding");
            throw null;
        }
        settingsViews.sizeLabel.setText(((ModelConfig) objectRef.i).getScale() + "X");
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editorEdit = sharedPreferences.edit();
            v4.f_2.e(editorEdit, "editor");
            editorEdit.putInt("ScaleFactor", (int) value);
            editorEdit.commit();
        }
        mainFragment.updateNoise((ModelConfig) objectRef.i, null);
        mainFragment.refreshSettings((ModelConfig) objectRef.i);
    }
}
