/*
 * Holds the paints, colors and path used to draw shadows. The static arrays supply color slots and
 * stop positions for three- and four-stop gradients, and setShadowColor refreshes the colors from
 * one base color.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowRenderer
{
	/**
	 * Static, so every renderer shares these arrays and any write to them affects all instances.
	 */
	public static final int[] threeColors = new int[3];
	public static final float[] threePositions = {0f, .5f, 1f};
	public static final int[] fourColors = new int[4];
	public static final float[] fourPositions = {0f, 0f, .5f, 1f};

	public int ambientColor;
	public int spotColor;
	public int penumbraColor;

	public final Paint ambientPaint = new Paint();
	public Paint clearPaint = new Paint();

	public final Paint cornerPaint;
	public final Paint fillPaint;

	public final Path shadowPath = new Path();

	public ShadowRenderer()
	{
		// Field initializers have already run at this point, so ambientPaint exists when
		// setShadowColor sets its color.
		setShadowColor(Color.BLACK);
		// Color 0 is fully transparent.
		clearPaint.setColor(0);

		fillPaint = new Paint(Paint.DITHER_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		// The copy constructor copies fillPaint's dither flag and fill style now; later changes to
		// fillPaint do not carry over.
		cornerPaint = new Paint(fillPaint);
	}

	// Derives the three gradient colors from one base color by giving it alpha 68, 20 and 0.
	public final void setShadowColor(int color)
	{
		ambientColor = e0.a_2.c(color, 68);
		spotColor = e0.a_2.c(color, 20);
		penumbraColor = e0.a_2.c(color, 0);
		ambientPaint.setColor(ambientColor);
	}
}
