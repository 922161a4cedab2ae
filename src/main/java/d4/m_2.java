/*
 * Floating action button behaviour built on the view's own elevation and a StateListAnimator. g
 * builds the background: a tinted shape from s(), an optional border layer when borderWidth is
 * positive, and a RippleDrawable around them, stored in both c and e. k installs an elevation
 * animator for each view state. Then k, like i, calls q when o reports that padding applies, and f
 * computes that padding.
 */
package d4;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

import pro.drasavo.waifu2x.R;

public final class m_2 extends k_2 {

    /**
     * The animator last installed by k; k rebuilds only while the view still carries this one.
     */
    public StateListAnimator K;

    /**
     * Elevation is read straight from the view.
     */
    @Override
    public final float e() {
        return s.getElevation();
    }

    @Override
    public final void h() {
    }

    @Override
    public final void p() {
    }

    @Override
    public final void i() {
        q();
    }

    /**
     * When the s flag of the FloatingActionButton in t.j is set, the base rule applies. Otherwise
     * each side gets half the gap up to k, but only when f is set and the button is smaller than
     * k. Example: k 48 and size 40 give 4 on every side; size 48 or more gives 0.
     */
    @Override
    public final void f(Rect rect) {
        if (((FloatingActionButton) this.t.j).s) {
            super.f(rect);
            return;
        }
        final boolean addPadding = this.f;
        FloatingActionButton view = this.s;
        final int mPadding =
                (addPadding && view.getSizeDimension() < k) ? (k - view.getSizeDimension()) / 2 : 0;
        rect.set(mPadding, mPadding, mPadding, mPadding);
    }

    /**
     * The tinted shape from s() is the content. With a positive borderWidth, a border drawable
     * with four stroke colors sits at index 0 of a LayerDrawable, so it draws first and the shape
     * draws over it. Otherwise d is null and the shape alone is the content. The ripple wraps the
     * content with no mask.
     */
    @Override
    public final void g(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth) {
        this.b = s();
        this.b.setTintList(backgroundTint);
        if (backgroundTintMode != null) {
            this.b.setTintMode(backgroundTintMode);
        }
        this.b.i(s.getContext());
        Drawable contentBackground;
        if (borderWidth > 0) {
            Context context = s.getContext();
            k4.m_2 shapeAppearance = this.a;
            a_2 drawable = new a_2(Objects.requireNonNull(shapeAppearance));
            int color;
            Object lock = z.e_2.a;
            color = a0.d_2.a(context, R.color.design_fab_stroke_top_outer_color);
            final int color1 = a0.d_2.a(context, R.color.design_fab_stroke_top_inner_color);
            final int color2 = a0.d_2.a(context, R.color.design_fab_stroke_end_inner_color);
            final int color3 = a0.d_2.a(context, R.color.design_fab_stroke_end_outer_color);
            drawable.i = color;
            drawable.j = color1;
            drawable.k = color2;
            drawable.l = color3;
            float strokeWidth = borderWidth;
            if (drawable.h != strokeWidth) {
                drawable.h = strokeWidth;
                // The paint stroke is the border width times 1.3333f, e.g. 3 gives about 4.
                drawable.b.setStrokeWidth(strokeWidth * 1.3333f);
                drawable.n = true;
                drawable.invalidateSelf();
            }
            if (backgroundTint != null) {
                // Takes the tint's color for the drawable's current state, keeping m when the tint
                // has none for it.
                drawable.m = backgroundTint.getColorForState(drawable.getState(), drawable.m);
            }
            drawable.p = backgroundTint;
            drawable.n = true;
            drawable.invalidateSelf();
            this.d = drawable;
            Drawable[] drawableArr = new Drawable[2];
            drawableArr[0] = this.d;
            drawableArr[1] = this.b;
            contentBackground = new LayerDrawable(drawableArr);
        } else {
            this.d = null;
            contentBackground = this.b;
        }
        this.c = new RippleDrawable(i4.a_2.b(rippleColor), contentBackground, null);
        this.e = this.c;
    }

    @Override
    public final void m(ColorStateList rippleColor) {
        Drawable mRippleDrawable = this.c;
        if (mRippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) mRippleDrawable).setColor(i4.a_2.b(rippleColor));
        } else {
            super.m(rippleColor);
        }
    }

    @Override
    public final void j(int[] state) {
    }

    @Override
    public final void k(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        final int buildVersion = Build.VERSION.SDK_INT;
        final FloatingActionButton view = this.s;
        if (view.getStateListAnimator() == K) {
            final StateListAnimator stateListAnimator = new StateListAnimator();
            AnimatorSet createElevationAnimator = r(elevation, pressedTranslationZ);
            stateListAnimator.addState(k_2.E, createElevationAnimator);
            AnimatorSet createElevationAnimator2 = r(elevation, hoveredFocusedTranslationZ);
            stateListAnimator.addState(k_2.F, createElevationAnimator2);
            AnimatorSet createElevationAnimator3 = r(elevation, hoveredFocusedTranslationZ);
            stateListAnimator.addState(k_2.G, createElevationAnimator3);
            AnimatorSet createElevationAnimator4 = r(elevation, hoveredFocusedTranslationZ);
            stateListAnimator.addState(k_2.H, createElevationAnimator4);
            // For state I, elevation is set at once, then translationZ eases to 0 over 100 ms; on
            // SDK 24 or lower, a 100 ms step holding the current translationZ comes first.
            final AnimatorSet set = new AnimatorSet();
            final ArrayList list = new ArrayList();
            list.add(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0L));
            if (buildVersion <= 24) {
                final float translationZ = view.getTranslationZ();
                list.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ).setDuration(100L));
            }
            list.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0.0f).setDuration(100L));
            set.playSequentially((Animator[]) list.toArray(new Animator[0]));
            set.setInterpolator(k_2.z_3);
            stateListAnimator.addState(k_2.I, set);
            AnimatorSet createElevationAnimator5 = r(0.0f, 0.0f);
            stateListAnimator.addState(k_2.J, createElevationAnimator5);
            this.K = stateListAnimator;
            view.setStateListAnimator(stateListAnimator);
        }
        if (o()) {
            q();
        }
    }

    @Override
    public final boolean o() {
        // True when the button's s flag is set, or when f is set and the size is below k, the same
        // test f uses for padding.
        return ((FloatingActionButton) this.t.j).s
                || (this.f && this.s.getSizeDimension() < this.k);
    }

    /**
     * Both animators start together: elevation jumps with duration 0 while translationZ moves over
     * 100 ms with the shared interpolator z_3.
     */
    public final AnimatorSet r(float elevation, float translationZ) {
        final AnimatorSet set = new AnimatorSet();
        final FloatingActionButton view = this.s;
        set.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0L))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ).setDuration(100L));
        set.setInterpolator(k_2.z_3);
        return set;
    }

    public final k4.h_2 s() {
        k4.m_2 shapeAppearance = this.a;
        final l_2 newDrawable = new l_2(shapeAppearance);
        return newDrawable;
    }

    protected m_2() {
        super(null, null);
    }
}
