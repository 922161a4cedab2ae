/*
 * Reacts to a pick in the model spinner. The chosen name is stored, made the active model, and
 * then the scale and noise sliders are refit to that model.
 */
package app.player;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.model.UpscaleModel;
import com.google.android.material.slider.Slider;

public final class ModelSelectionListener implements AdapterView.OnItemSelectedListener {
    public final SharedPreferences preferences;
    public final UpscaleModel model;
    public final SelectImagesFragment fragment;
    public final Slider scaleSlider;
    public final Slider noiseSlider;

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes listModels directly; with no preferences the choice still
        // takes effect but is not stored.
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putString("Model", this.model.listModels().get(position));
            // commit writes synchronously, so the choice is saved before the sliders are rebuilt.
            editor.commit();
        }
        this.model.setModel(this.model.listModels().get(position));
        // Scale comes first, then noise; the null keeps the noise slider's current value, clamped
        // into the new model's range.
        this.fragment.configureScaleSlider(this.model, this.scaleSlider);
        this.fragment.applySliderBounds(this.model, this.noiseSlider, null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    public ModelSelectionListener(SharedPreferences preferences, UpscaleModel model, SelectImagesFragment fragment, Slider scaleSlider, Slider noiseSlider) {
        super();
        this.preferences = preferences;
        this.model = model;
        this.fragment = fragment;
        this.scaleSlider = scaleSlider;
        this.noiseSlider = noiseSlider;
    }
}
