package app.player;

import kotlin.jvm.internal.Ref;

/**
 * Label formatter for the scale slider. It reads the model through the shared reference, so it
 * follows model changes.
 */
public final class ScaleLabelFormatter implements r5.d_2 {

	public final Ref.ObjectRef processorType;

	public ScaleLabelFormatter(Ref.ObjectRef processorType) {
		this.processorType = processorType;
	}
}
