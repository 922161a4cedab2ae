/*
 * Builds and maintains the layered background of a material button, created from the current
 * shape, tint, stroke, inset and ripple fields. updateBackground wraps two shape drawables in an
 * inset layer inside a RippleDrawable that also carries a mask, stores that ripple and installs it
 * on the button. setShapeAppearance, updateStroke and the getters find those same layers again
 * through the stored ripple. Before updateBackground has run, every getter returns null and those
 * updates do nothing. updatePadding rebuilds the background only while backgroundOverwritten is
 * false, and moves the button's padding by the change in insets.
 */
package button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import m4.jd0;

import o5.a_2;

import pro.drasavo.waifu2x.R;

import q5.g_2;
import q5.k_2;
import q5.n_2;

public final class MaterialButtonHelper {
    public final MaterialButton button;
    public k_2 shapeAppearance;
    public int insetLeft;
    public int insetTop;
    public int insetRight;
    public int insetBottom;
    public int elevation;
    public int cornerRadius;
    public int strokeWidth;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public g_2 maskDrawable;
    public boolean isToggleCheckedStateOnClick;
    public boolean useSurfaceColor = false;

    /**
     * Set when the button's background has been replaced from outside; updatePadding then leaves
     * the ripple alone.
     */
    public boolean backgroundOverwritten = false;
    public boolean toggled = false;
    /**
     * The ripple that updateBackground built last; every getter reads its layers, so it must stay
     * the drawable that updateBackground created.
     */
    public RippleDrawable rippleDrawable;

    public MaterialButtonHelper(MaterialButton button, k_2 shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * Updates the drawables already built rather than rebuilding them; with no ripple yet, only
     * the field changes, and updateBackground uses it later.
     */
    public final void setShapeAppearance(k_2 shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (getMaskDrawable() != null) {
            getMaskDrawable().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * The ripple from updateBackground has the inset content plus the mask, two layers, so the
     * mask is at index 1; index 2 is read only if a third layer exists.
     */
    public final n_2 getMaskDrawable() {
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
            return ((n_2) (rippleDrawable.getNumberOfLayers() > 2
                    ? (Drawable) rippleDrawable.getDrawable(2)
                    : (Drawable) rippleDrawable.getDrawable(1)));
        }

        return null;
    }

    // layer 0 holds the surface-colored stroke, layer 1 the tinted background
    public final g_2 getShapeDrawable(boolean getOuterShape) {
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
            LayerDrawable layerDrawable = (LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable();
            return (g_2) layerDrawable.getDrawable(getOuterShape ? 0 : 1);
        }
        return null;
    }

    public final void updatePadding(int paddingTopOffset, int paddingBottomOffset) {
        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();

        // The old insets are read before the fields change, because the padding shift is the new
        // inset minus the old one.
        int processedPaddingTopOffset = this.insetTop;
        int processedPaddingBottomOffset = this.insetBottom;

        this.insetBottom = paddingBottomOffset;
        this.insetTop = paddingTopOffset;

        if (!backgroundOverwritten) {
            updateBackground();
        }

        // Example: padding top 20, old insetTop 6, new 10 gives 20 + 10 − 6 = 24, so the content
        // keeps its distance from the inset edge.
        button.setPaddingRelative(paddingStart, paddingTop + paddingTopOffset - processedPaddingTopOffset, paddingEnd, paddingBottom + paddingBottomOffset - processedPaddingBottomOffset);
    }

    /**
     * Rebuilds all layers from scratch and replaces rippleDrawable, so drawables returned earlier
     * by the getters no longer belong to the button.
     */
    public final void updateBackground() {
        g_2 boundsDrawable = new g_2(shapeAppearance);
        boundsDrawable.m(button.getContext());
        boundsDrawable.setTintList(backgroundTint);

        if (tintMode != null) {
            boundsDrawable.setTintMode(tintMode);
        }

        boundsDrawable.s(strokeWidth, strokeColor);

        int backgroundColor = 0;

        g_2 boundsPadding = new g_2(shapeAppearance);
        // The tint is set while backgroundColor is still 0; the surface color looked up below only
        // reaches the call with strokeWidth.
        boundsPadding.setTint(backgroundColor);
        if (useSurfaceColor) {
            backgroundColor = jd0.e(button, R.attr.colorSurface);
        }

        boundsPadding.r(strokeWidth, backgroundColor);

        maskDrawable = new g_2(shapeAppearance);
        // -1 is the ARGB int with every bit set, an opaque white mask that gives the ripple its
        // shape.
        maskDrawable.setTint(-1);
        rippleDrawable = new RippleDrawable(a_2.b(rippleColor), new InsetDrawable(new LayerDrawable(new Drawable[] { boundsPadding, boundsDrawable }), insetLeft, insetTop, insetRight, insetBottom), maskDrawable);
        button.setInternalBackground(rippleDrawable);

        // The elevation goes to the inner, tinted shape at index 1, not to the outer one.
        g_2 paddingDrawable = getShapeDrawable(false);
        if (paddingDrawable != null) {
            paddingDrawable.n(elevation);
        }
    }

    /**
     * The outer shape is updated only when the inner one exists; before updateBackground runs,
     * this method does nothing.
     */
    public final void updateStroke() {
        g_2 boundsDrawable = getShapeDrawable(false);
        g_2 boundsPadding = getShapeDrawable(true);

        if (boundsDrawable != null) {
            boundsDrawable.s(strokeWidth, strokeColor);
            if (boundsPadding != null) {
                boundsPadding.r(strokeWidth, useSurfaceColor ? jd0.e(button, R.attr.colorSurface) : 0);
            }
        }
    }
}
