/*
 * Holds its state in Ref.ObjectRef boxes, so the new type and model written into them are seen by
 * any other code holding the same refs. On a new selection it persists two values: the chosen type
 * under "ProcessorType" and the new model's name under "Model". Rebuilding the widgets goes
 * through SelectImagesFragment in a fixed order. The model-name spinner comes first, then the
 * scale slider, then the scale label, and last the noise slider bounds.
 */
package app.player;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.slider.Slider;

import app.model.UpscaleModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import utils.UtilsKt;

import java.util.List;

/**
 * Listens on the processor type spinner. On a new selection, stores the type, loads that
 * processor's model from assets, keeps the previous scale, and reconfigures the dependent widgets.
 */
public final class ModelSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * Box holding the currently selected processor type; compared with the new entry to skip
     * repeat selections.
     */
    public final Ref.ObjectRef<String> processorTypeRef;
    /**
     * Indexed directly by the spinner position, so its order must match the spinner's entries.
     */
    public final List<String> processorTypes;
    public final SharedPreferences preferences;
    /**
     * Box for the loaded model; it must already hold a model before the first change, because the
     * old model's scale is read after replacement.
     */
    public final Ref.ObjectRef<UpscaleModel> modelRef;
    public final SelectImagesFragment fragment;
    public final AppCompatTextView modelNameTitle;
    public final Spinner modelNameSpinner;
    public final Slider scaleSlider;
    public final Slider noiseSlider;
    public final AppCompatTextView scaleText;

    public ModelSpinnerListener(Ref.ObjectRef<String> processorTypeRef, List<String> processorTypes, SharedPreferences preferences,
                                Ref.ObjectRef<UpscaleModel> modelRef, SelectImagesFragment fragment,
                                AppCompatTextView modelNameTitle, Spinner modelNameSpinner, Slider scaleSlider, Slider noiseSlider,
                                AppCompatTextView scaleText) {
        this.processorTypeRef = processorTypeRef;
        this.processorTypes = processorTypes;
        this.preferences = preferences;
        this.modelRef = modelRef;
        this.fragment = fragment;
        this.modelNameTitle = modelNameTitle;
        this.modelNameSpinner = modelNameSpinner;
        this.scaleSlider = scaleSlider;
        this.noiseSlider = noiseSlider;
        this.scaleText = scaleText;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Re-selecting the current type returns early, with no reload, write or widget reset.
        if (Intrinsics.areEqual(this.processorTypeRef.element, this.processorTypes.get(position))) {
            return;
        }
        // Updated before saving so the persisted type matches the in-memory one.
        this.processorTypeRef.element = this.processorTypes.get(position);
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            // The selected type is stored under "ProcessorType". The loaded model's own name goes
            // under "Model" below.
            editor.putString("ProcessorType", this.processorTypeRef.element);
            editor.commit();
        }
        Ref.ObjectRef<UpscaleModel> modelHolder = this.modelRef;
        // Captured before the holder is overwritten; without it the scale copied later would be
        // the new model's own.
        UpscaleModel previousModel = modelHolder.element;
        AssetManager assets = this.fragment.requireContext().getAssets();
        Intrinsics.checkNotNullExpressionValue(assets, "requireContext().assets");
        String processorType = this.processorTypeRef.element;
        Intrinsics.checkNotNull(processorType);
        // Loads the model for the chosen type from the app's assets and replaces the shared model.
        modelHolder.element = UtilsKt.createFrom(assets, processorType);
        SharedPreferences sharedPreferences2 = this.preferences;
        // If preferences is null, neither the type nor the model name is saved, but the refs and
        // widgets still change.
        if (sharedPreferences2 != null) {
            Ref.ObjectRef<UpscaleModel> currentModel = this.modelRef;
            SharedPreferences.Editor editor2 = sharedPreferences2.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor2, "editor");
            editor2.putString("Model", currentModel.element.getModelName());
            editor2.commit();
        }
        // Carry the previous model's scale over to the newly loaded one
        this.modelRef.element.setScale(previousModel.getScale());
        SelectImagesFragment selectImagesFragment = this.fragment;
        UpscaleModel upscaleModel2 = this.modelRef.element;
        AppCompatTextView appCompatTextView = this.modelNameTitle;
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "modelNameTitle");
        Spinner spinner = this.modelNameSpinner;
        Intrinsics.checkNotNullExpressionValue(spinner, "modelNameSpinner");
        Slider slider = this.scaleSlider;
        Intrinsics.checkNotNullExpressionValue(slider, "scaleSlider");
        Slider slider2 = this.noiseSlider;
        Intrinsics.checkNotNullExpressionValue(slider2, "noiseSlider");
        // The model-name spinner and both sliders are set up from the new model before the scale
        // slider is configured on its own.
        selectImagesFragment.setupModelSpinner(upscaleModel2, appCompatTextView, spinner, slider, slider2);
        SelectImagesFragment selectImagesFragment2 = this.fragment;
        UpscaleModel upscaleModel3 = this.modelRef.element;
        Slider slider3 = this.scaleSlider;
        Intrinsics.checkNotNullExpressionValue(slider3, "scaleSlider");
        selectImagesFragment2.configureScaleSlider(upscaleModel3, slider3);
        // The label shows the carried-over scale followed by "X".
        this.scaleText.setText(this.modelRef.element.getScale() + "X");
        // Noise slider bounds are applied last, from the new model, with null as the third
        // argument.
        this.fragment.applySliderBounds(this.modelRef.element, this.noiseSlider, null);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
