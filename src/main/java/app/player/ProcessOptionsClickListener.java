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

/**
 * Builds and shows the processing options dialog. Every control is seeded from the "Waifu2x"
 * preferences file, and its listeners write changes back there.
 */
public final class ProcessOptionsClickListener implements View.OnClickListener {

	public final SelectImagesFragment fragment;

	@Override
	public final void onClick(View view) {
		SelectImagesFragment fragment = this.fragment;

		Intrinsics.checkNotNullParameter(fragment, "this$0");
		SharedPreferences preferences = fragment.requireContext().getSharedPreferences("Waifu2x", Context.MODE_PRIVATE);
		Ref.ObjectRef processorType = new Ref.ObjectRef();
		processorType.element = preferences.getString("ProcessorType", "waifu2x");
		// processorType holds the processor name and processorTypeRef the model built from it.
		// Both are Ref holders, so the dialog callback and listeners share them and can replace
		// them later.
		Ref.ObjectRef processorTypeRef = new Ref.ObjectRef();
		AssetManager assets = fragment.requireContext().getAssets();
		Intrinsics.checkNotNullExpressionValue(assets, "requireContext().assets");
		Object processorName = processorType.element;
		Intrinsics.checkNotNull(processorName);
		processorTypeRef.element = UtilsKt.createFrom(assets, (String) processorName);
		Ref.ObjectRef model = new Ref.ObjectRef();
		// If no model is saved, or the saved one isn't offered by this processor, the first listed
		// model is used. listModels must not be empty, or get(0) throws.
		String savedModel = preferences.getString("Model", (String) ((UpscaleModel) processorTypeRef.element).listModels().get(0));
		Intrinsics.checkNotNull(savedModel);
		model.element = savedModel;
		if (!((UpscaleModel) processorTypeRef.element).listModels().contains(model.element)) {
			model.element = ((UpscaleModel) processorTypeRef.element).listModels().get(0);
		}
		((UpscaleModel) processorTypeRef.element).setModel((String) model.element);
		Ref.IntRef localScale = new Ref.IntRef();
		// An unsaved scale or noise value falls back to the model's own range value.
		int scaleFactor = preferences.getInt("ScaleFactor", ((Number) ((UpscaleModel) processorTypeRef.element).getScaleRange().getFirst()).intValue());
		localScale.element = scaleFactor;
		fragment.applyScale((UpscaleModel) processorTypeRef.element, localScale.element);
		Ref.IntRef tempDenoiseLevel = new Ref.IntRef();
		tempDenoiseLevel.element = preferences.getInt("Noise", ((Number) ((UpscaleModel) processorTypeRef.element).getNoiseRange().getFirst()).intValue());
		Context context = fragment.requireContext();
		MaterialDialog dialog = new MaterialDialog(context, ModalDialog.INSTANCE);
		DialogCustomViewExtKt.customView(dialog, R.layout.process_options_dialog, null, true, false, false, false);
		dialog.title(R.string.process_options_dialog_title, null);
		// The positive button callback gets every Ref holder, so it sees choices made while the
		// dialog was open.
		dialog.positiveButton(null, fragment.getString(R.string.processimages), new ProcessingOptionsDialogCallback(fragment, model, preferences, processorTypeRef, localScale, tempDenoiseLevel, processorType));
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
		// Keep processors and processorNames in the same order, because a spinner position indexes
		// into processors. A stored name not in the list gives indexOf -1.
		List<String> processors = CollectionsKt.listOf(new String[]{"waifu2x", "realcugan"});
		List<ModelSpinnerAdapter.NameDescriptionPair> processorNames = CollectionsKt.listOf(new ModelSpinnerAdapter.NameDescriptionPair("Waifu2x", fragment.getString(R.string.waifu2x_description)), new ModelSpinnerAdapter.NameDescriptionPair("RealCUGAN", fragment.getString(R.string.realcugan_description)));
		Context adapterContext = fragment.requireContext();
		ModelSpinnerAdapter nameDescriptionPair = new ModelSpinnerAdapter(adapterContext, processorNames);
		modelTypeSpinner.setAdapter(nameDescriptionPair);
		modelTypeSpinner.setSelection(processors.indexOf(processorType.element));
		modelTypeSpinner.setOnItemSelectedListener(new ModelSpinnerListener(processorType, processors, preferences, processorTypeRef, fragment, modelNameTitle, modelNameSpinner, scaleSlider, noiseSlider, scaleRatioText));
		UpscaleModel upscaleModel = (UpscaleModel) processorTypeRef.element;
		Intrinsics.checkNotNullExpressionValue(modelNameTitle, "modelNameTitle");
		Intrinsics.checkNotNullExpressionValue(modelNameSpinner, "modelNameSpinner");
		Intrinsics.checkNotNullExpressionValue(scaleSlider, "scaleSlider");
		Intrinsics.checkNotNullExpressionValue(noiseSlider, "noiseSlider");
		fragment.setupModelSpinner(upscaleModel, modelNameTitle, modelNameSpinner, scaleSlider, noiseSlider);
		// Applied again after setupModelSpinner, before the slider and label are configured from
		// the model.
		fragment.applyScale((UpscaleModel) processorTypeRef.element, localScale.element);
		fragment.configureScaleSlider((UpscaleModel) processorTypeRef.element, scaleSlider);
		// A tiled model stores an exponent, so a value of 2 shows as 4X (2^2). Other models show
		// the value as is.
		scaleRatioText.setText((((UpscaleModel) processorTypeRef.element).isTiled() ? (int) Math.pow(2.0d, localScale.element) : localScale.element) + "X");
		ScaleSliderListener scaleListener = new ScaleSliderListener(fragment, processorTypeRef, scaleRatioText, preferences, noiseSlider);
		// Added only after the slider is configured, so setup changes don't reach this listener.
		scaleSlider.addOnChangeListener(scaleListener);
		scaleSlider.setLabelFormatter(new ScaleLabelFormatter(processorTypeRef));
		noiseLevelText.setText(String.valueOf(tempDenoiseLevel.element));
		fragment.applySliderBounds((UpscaleModel) processorTypeRef.element, noiseSlider, tempDenoiseLevel.element);
		NoiseSliderListener noiseListener = new NoiseSliderListener(noiseLevelText, preferences);
		noiseSlider.addOnChangeListener(noiseListener);
		// TTA is hidden and forced off in preferences every time the dialog
		// opens.
		ttaSwitch.setVisibility(View.GONE);
		SharedPreferences.Editor editor = preferences.edit();
		Intrinsics.checkNotNullExpressionValue(editor, "editor");
		editor.putBoolean("TTA", false);
		editor.commit();
		int gpuId = Waifu2x.companion.rawGetDefaultGPUIndex();
		// A negative default GPU index hides the switch and stores GPU as off.
		if (gpuId < 0) {
			gpuSwitch.setVisibility(View.GONE);
			gpuSwitch.setChecked(false);
			SharedPreferences.Editor gpuEditor = preferences.edit();
			Intrinsics.checkNotNullExpressionValue(gpuEditor, "editor");
			gpuEditor.putBoolean("GPU", false);
			gpuEditor.commit();
			return;
		}
		// A non-batchable model forces GPU on and hides the switch. Only batchable models with a
		// GPU index let the user choose, and the default is on.
		if (!((UpscaleModel) processorTypeRef.element).isBatchable()) {
			gpuSwitch.setVisibility(View.GONE);
			gpuSwitch.setChecked(true);
			SharedPreferences.Editor gpuEditor = preferences.edit();
			Intrinsics.checkNotNullExpressionValue(gpuEditor, "editor");
			gpuEditor.putBoolean("GPU", true);
			gpuEditor.commit();
			return;
		}
		gpuSwitch.setChecked(preferences.getBoolean("GPU", true));
		gpuSwitch.setOnCheckedChangeListener(new GpuSwitchListener(preferences));
	}

	public ProcessOptionsClickListener(SelectImagesFragment fragment) {
		this.fragment = fragment;
	}
}
