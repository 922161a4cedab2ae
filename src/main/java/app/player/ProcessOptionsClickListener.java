/*
 * Builds and shows the processing options dialog, seeding it from the "Waifu2x" preferences file
 * with the processor type, model name, scale factor and noise level. The processor name creates an
 * UpscaleModel from the app assets, and the model then supplies the model list, scale and noise
 * ranges and the tiled and batchable flags that shape the controls. The Ref holders are handed to
 * the processor spinner listener, the scale listener, the label formatter and the positive-button
 * callback, so all of them read the same current model and values. The TTA and GPU choices are
 * written to preferences here, before the user touches anything.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

import app.model.UpscaleModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.utils.processors.implement.Waifu2x;

import ui.imagelist.ModelSpinnerAdapter;

import utils.UtilsKt;

public final class ProcessOptionsClickListener implements View.OnClickListener {

	public final SelectImagesFragment fragment;

	@Override
	public final void onClick(View view) {
		SelectImagesFragment fragment = this.fragment;

		Intrinsics.checkNotNullParameter(fragment, "this$0");
		SharedPreferences preferences = fragment.requireContext().getSharedPreferences("Waifu2x", Context.MODE_PRIVATE);
		Ref.ObjectRef<String> processorTypeRef = new Ref.ObjectRef<>();
		processorTypeRef.element = preferences.getString("ProcessorType", "waifu2x");
		// processorTypeRef holds the processor name and modelRef the model built from it.
		// Both are Ref holders, so the dialog callback and listeners share them and can replace
		// them later.
		Ref.ObjectRef<UpscaleModel> modelRef = new Ref.ObjectRef<>();
		AssetManager assets = fragment.requireContext().getAssets();
		Intrinsics.checkNotNullExpressionValue(assets, "requireContext().assets");
		Intrinsics.checkNotNull(processorTypeRef.element);
		modelRef.element = UtilsKt.createFrom(assets, processorTypeRef.element);
		Ref.ObjectRef<String> modelNameRef = new Ref.ObjectRef<>();
		// The first listed model is the fallback, so listModels must not be empty or get(0)
		// throws.
		String savedModel = preferences.getString("Model", modelRef.element.listModels().get(0));
		Intrinsics.checkNotNull(savedModel);
		modelNameRef.element = savedModel;
		// A saved name that this processor does not list falls back to its first model, so
		// setModel only ever receives a listed name.
		if (!modelRef.element.listModels().contains(modelNameRef.element)) {
			modelNameRef.element = modelRef.element.listModels().get(0);
		}
		modelRef.element.setModel(modelNameRef.element);
		Ref.IntRef scaleFactorRef = new Ref.IntRef();
		// With no saved value, the low end of the model's scale range is used.
		scaleFactorRef.element = preferences.getInt("ScaleFactor", modelRef.element.getScaleRange().getFirst());
		fragment.applyScale(modelRef.element, scaleFactorRef.element);
		Ref.IntRef noiseRef = new Ref.IntRef();
		noiseRef.element = preferences.getInt("Noise", modelRef.element.getNoiseRange().getFirst());
		Context context = fragment.requireContext();
		MaterialDialog dialog = new MaterialDialog(context, ModalDialog.INSTANCE);
		DialogCustomViewExtKt.customView(dialog, R.layout.process_options_dialog, null, true, false, false, false);
		dialog.title(R.string.process_options_dialog_title, null);
		// The callback receives the holders rather than their current values, so it sees any
		// change the listeners make while the dialog is open.
		dialog.positiveButton(null, fragment.getString(R.string.processimages), new ProcessingOptionsDialogCallback(fragment, modelNameRef, preferences, modelRef, scaleFactorRef, noiseRef, processorTypeRef));
		dialog.show();
		View dialogView = DialogCustomViewExtKt.getCustomView(dialog);
		Spinner modelTypeSpinner = (Spinner) dialogView.findViewById(R.id.model_type);
		AppCompatTextView modelNameTitle = (AppCompatTextView) dialogView.findViewById(R.id.model_name_title);
		Spinner modelNameSpinner = (Spinner) dialogView.findViewById(R.id.model_name);
		Slider scaleSlider = (Slider) dialogView.findViewById(R.id.scale_slider);
		AppCompatTextView scaleRatioText = (AppCompatTextView) dialogView.findViewById(R.id.scale_ratio_textview);
		Slider noiseSlider = (Slider) dialogView.findViewById(R.id.denoise_slider);
		AppCompatTextView noiseLevelText = (AppCompatTextView) dialogView.findViewById(R.id.denoise_level_textview);
		SwitchMaterial ttaSwitch = (SwitchMaterial) dialogView.findViewById(R.id.tta_switch);
		SwitchMaterial gpuSwitch = (SwitchMaterial) dialogView.findViewById(R.id.gpu_switch);
		// processors and processorNames are parallel lists, index 0 for waifu2x and index 1 for
		// realcugan, so a spinner position maps straight to a processor name.
		List<String> processors = CollectionsKt.listOf(new String[]{"waifu2x", "realcugan"});
		List<ModelSpinnerAdapter.NameDescriptionPair> processorNames = CollectionsKt.listOf(new ModelSpinnerAdapter.NameDescriptionPair("Waifu2x", fragment.getString(R.string.waifu2x_description)), new ModelSpinnerAdapter.NameDescriptionPair("RealCUGAN", fragment.getString(R.string.realcugan_description)));
		Context adapterContext = fragment.requireContext();
		ModelSpinnerAdapter processorAdapter = new ModelSpinnerAdapter(adapterContext, processorNames);
		modelTypeSpinner.setAdapter(processorAdapter);
		// The saved type is turned into its spinner position, e.g. "realcugan" selects position 1.
		modelTypeSpinner.setSelection(processors.indexOf(processorTypeRef.element));
		// The listener receives processorTypeRef and modelRef together with the title, model
		// spinner, sliders and ratio label it may update.
		modelTypeSpinner.setOnItemSelectedListener(new ModelSpinnerListener(processorTypeRef, processors, preferences, modelRef, fragment, modelNameTitle, modelNameSpinner, scaleSlider, noiseSlider, scaleRatioText));
		UpscaleModel upscaleModel = modelRef.element;
		Intrinsics.checkNotNullExpressionValue(modelNameTitle, "modelNameTitle");
		Intrinsics.checkNotNullExpressionValue(modelNameSpinner, "modelNameSpinner");
		Intrinsics.checkNotNullExpressionValue(scaleSlider, "scaleSlider");
		Intrinsics.checkNotNullExpressionValue(noiseSlider, "noiseSlider");
		fragment.setupModelSpinner(upscaleModel, modelNameTitle, modelNameSpinner, scaleSlider, noiseSlider);
		fragment.applyScale(modelRef.element, scaleFactorRef.element);
		fragment.configureScaleSlider(modelRef.element, scaleSlider);
		// A tiled model's scale factor is an exponent: a factor of 2 shows 4X (2 to the power 2),
		// while for other models a factor of 3 shows 3X.
		scaleRatioText.setText((modelRef.element.isTiled() ? (int) Math.pow(2.0d, scaleFactorRef.element) : scaleFactorRef.element) + "X");
		// The scale listener also gets the noise slider, because each scale change resets the
		// noise bounds.
		ScaleSliderListener scaleListener = new ScaleSliderListener(fragment, modelRef, scaleRatioText, preferences, noiseSlider);
		scaleSlider.addOnChangeListener(scaleListener);
		scaleSlider.setLabelFormatter(new ScaleLabelFormatter(modelRef));
		noiseLevelText.setText(String.valueOf(noiseRef.element));
		// The saved noise level is passed here, while the scale listener passes null on each move.
		fragment.applySliderBounds(modelRef.element, noiseSlider, noiseRef.element);
		NoiseSliderListener noiseListener = new NoiseSliderListener(noiseLevelText, preferences);
		noiseSlider.addOnChangeListener(noiseListener);
		// TTA is hidden and forced off in preferences every time the dialog
		// opens.
		ttaSwitch.setVisibility(View.GONE);
		SharedPreferences.Editor editor = preferences.edit();
		Intrinsics.checkNotNullExpressionValue(editor, "editor");
		editor.putBoolean("TTA", false);
		// commit writes synchronously, so TTA is stored as off before the method goes on.
		editor.commit();
		// A negative default GPU index hides the switch, stores GPU as off and returns before any
		// switch listener is attached.
		int defaultGpuIndex = Waifu2x.companion.rawGetDefaultGPUIndex();
		if (defaultGpuIndex < 0) {
			gpuSwitch.setVisibility(View.GONE);
			gpuSwitch.setChecked(false);
			SharedPreferences.Editor gpuEditor = preferences.edit();
			Intrinsics.checkNotNullExpressionValue(gpuEditor, "editor");
			gpuEditor.putBoolean("GPU", false);
			gpuEditor.commit();
			return;
		}
		// For a model that isn't batchable the switch is hidden with GPU stored as on, so the user
		// can't turn it off.
		if (!modelRef.element.isBatchable()) {
			gpuSwitch.setVisibility(View.GONE);
			gpuSwitch.setChecked(true);
			SharedPreferences.Editor gpuEditor = preferences.edit();
			Intrinsics.checkNotNullExpressionValue(gpuEditor, "editor");
			gpuEditor.putBoolean("GPU", true);
			gpuEditor.commit();
			return;
		}
		// Only with a GPU index and a batchable model does the switch show the saved choice, which
		// defaults to on, and get a listener.
		gpuSwitch.setChecked(preferences.getBoolean("GPU", true));
		gpuSwitch.setOnCheckedChangeListener(new GpuSwitchListener(preferences));
	}

	public ProcessOptionsClickListener(SelectImagesFragment fragment) {
		this.fragment = fragment;
	}
}
