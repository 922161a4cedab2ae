/*
 * Handles scale slider moves: it applies the new value to the shared model, updates the ratio
 * label, stores the value and then resets the noise slider bounds for the new scale. The model is
 * read through the Ref holder on each move, so it always follows whatever model the holder
 * contains at that moment.
 */
package app.player;

import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.slider.Slider;

import app.model.UpscaleModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ScaleSliderListener implements Slider.OnChangeListener {

	public final SelectImagesFragment fragment;
	public final Ref.ObjectRef modelRef;
	public final AppCompatTextView scaleRatioText;
	public final SharedPreferences preferences;
	public final Slider noiseSlider;

	@Override
	public final void onValueChange(Slider slider, float value, boolean fromUser) {
		SelectImagesFragment fragment = this.fragment;
		Ref.ObjectRef modelRef = this.modelRef;
		TextView scaleRatioText = this.scaleRatioText;
		SharedPreferences preferences = this.preferences;
		Slider noiseSlider = this.noiseSlider;
		View view = (Slider) slider;

		Intrinsics.checkNotNullParameter(fragment, "this$0");
		Intrinsics.checkNotNullParameter(modelRef, "$modelRef");
		Intrinsics.checkNotNullParameter(view, "slider");
		// FLAG_IGNORE_VIEW_SETTING plays the tick even when haptic feedback is disabled on the
		// view.
		view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		fragment.applyScale((UpscaleModel) modelRef.element, value);
		// The label reads getScale after applyScale, so it shows the ratio the model now holds
		// rather than the raw slider value.
		scaleRatioText.setText(((UpscaleModel) modelRef.element).getScale() + "X");
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			Intrinsics.checkNotNullExpressionValue(editor, "editor");
			// The raw slider value is stored, truncated to int, not the displayed ratio; the
			// options dialog reads it back as ScaleFactor.
			editor.putInt("ScaleFactor", (int) value);
			editor.commit();
		}
		// Noise bounds are reset after the scale change because they are derived from the model,
		// and null is passed where dialog setup passes the saved level.
		fragment.applySliderBounds((UpscaleModel) modelRef.element, noiseSlider, null);
	}

	public ScaleSliderListener(SelectImagesFragment fragment, Ref.ObjectRef modelRef, AppCompatTextView scaleRatioText, SharedPreferences preferences, Slider noiseSlider) {
		this.fragment = fragment;
		this.modelRef = modelRef;
		this.scaleRatioText = scaleRatioText;
		this.preferences = preferences;
		this.noiseSlider = noiseSlider;
	}
}
