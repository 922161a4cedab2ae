package app.player;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.slider.Slider;

import app.model.UpscaleModel;
import k6.r_2;
import modelloader.ModelLoader;

import java.util.List;

/**
 * On a new selection, stores the name, loads that model from assets, keeps the previous scale, and
 * reconfigures the dependent widgets.
 */
public final class ModelSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final r_2<String> modelNameRef;
    public final List<String> modelNames;
    public final SharedPreferences preferences;
    public final r_2<UpscaleModel> modelRef;
    public final SelectImagesFragment fragment;
    public final AppCompatTextView modelNameTitle;
    public final Spinner modelNameSpinner;
    public final Slider scaleSlider;
    public final Slider noiseSlider;
    public final AppCompatTextView scaleText;

    public ModelSpinnerListener(r_2<String> modelNameRef, List<String> list, SharedPreferences sharedPreferences,
                                r_2<UpscaleModel> modelRef, SelectImagesFragment selectImagesFragment,
                                AppCompatTextView appCompatTextView, Spinner spinner, Slider slider, Slider slider2,
                                AppCompatTextView appCompatTextView2) {
        this.modelNameRef = modelNameRef;
        this.modelNames = list;
        this.preferences = sharedPreferences;
        this.modelRef = modelRef;
        this.fragment = selectImagesFragment;
        this.modelNameTitle = appCompatTextView;
        this.modelNameSpinner = spinner;
        this.scaleSlider = slider;
        this.noiseSlider = slider2;
        this.scaleText = appCompatTextView2;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Re-selecting the current name returns early, with no reload, write or widget reset.
        if (k6.h_2.a(this.modelNameRef.g, this.modelNames.get(position))) {
            return;
        }
        this.modelNameRef.g = this.modelNames.get(position);
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            r_2<String> modelName = this.modelNameRef;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            k6.h_2.b(editor, "editor");
            // The selected name is stored under "ProcessorType". The loaded model's own name goes
            // under "Model" below.
            editor.putString("ProcessorType", modelName.g);
            editor.commit();
        }
        r_2<UpscaleModel> modelHolder = this.modelRef;
        // The old model is held before the load replaces it, so its scale can be copied over.
        UpscaleModel upscaleModel = modelHolder.g;
        AssetManager assets = this.fragment.Y().getAssets();
        k6.h_2.e(assets, "requireContext().assets");
        String str = this.modelNameRef.g;
        k6.h_2.c(str);
        modelHolder.g = ModelLoader.load(assets, str);
        SharedPreferences sharedPreferences2 = this.preferences;
        if (sharedPreferences2 != null) {
            r_2<UpscaleModel> currentModel = this.modelRef;
            SharedPreferences.Editor editor2 = sharedPreferences2.edit();
            k6.h_2.b(editor2, "editor");
            // The processing options dialog compares this stored name to decide whether to reset
            // tasks.
            editor2.putString("Model", currentModel.g.getModelName());
            editor2.commit();
        }
        // Carry the previous model's scale over to the newly loaded one
        this.modelRef.g.setScale(upscaleModel.getScale());
        SelectImagesFragment selectImagesFragment = this.fragment;
        UpscaleModel upscaleModel2 = this.modelRef.g;
        AppCompatTextView appCompatTextView = this.modelNameTitle;
        k6.h_2.e(appCompatTextView, "modelNameTitle");
        Spinner spinner = this.modelNameSpinner;
        k6.h_2.e(spinner, "modelNameSpinner");
        Slider slider = this.scaleSlider;
        k6.h_2.e(slider, "scaleSlider");
        Slider slider2 = this.noiseSlider;
        k6.h_2.e(slider2, "noiseSlider");
        // Runs after the scale copy, so the spinner and sliders reflect the carried-over scale.
        selectImagesFragment.setupModelSpinner(upscaleModel2, appCompatTextView, spinner, slider, slider2);
        SelectImagesFragment selectImagesFragment2 = this.fragment;
        UpscaleModel upscaleModel3 = this.modelRef.g;
        Slider slider3 = this.scaleSlider;
        k6.h_2.e(slider3, "scaleSlider");
        selectImagesFragment2.configureScaleSlider(upscaleModel3, slider3);
        // For example, a scale of 2 shows "2X".
        this.scaleText.setText(this.modelRef.g.getScale() + "X");
        this.fragment.applySliderBounds(this.modelRef.g, this.noiseSlider, null);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
