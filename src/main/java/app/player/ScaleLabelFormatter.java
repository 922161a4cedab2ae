package app.player;

import com.google.android.material.slider.LabelFormatter;

import app.model.UpscaleModel;

import kotlin.jvm.internal.Ref;

/**
 * Label formatter for the scale slider. It reads the model through the shared reference, so it
 * follows model changes.
 */
public final class ScaleLabelFormatter implements LabelFormatter {

	public final Ref.ObjectRef modelRef;

	@Override
	public final String getFormattedValue(float value) {
		// A tiled model's slider holds an exponent, so 2 reads as 4X, as the ratio label shows.
		return (((UpscaleModel) modelRef.element).isTiled() ? (int) Math.pow(2.0d, value) : (int) value) + "X";
	}

	public ScaleLabelFormatter(Ref.ObjectRef modelRef) {
		this.modelRef = modelRef;
	}
}
