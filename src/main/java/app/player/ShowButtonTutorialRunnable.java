package app.player;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import pro.drasavo.waifu2x.R;

/**
 * Builds a prompt anchored on select_images_button and animates it in.
 */
public final class ShowButtonTutorialRunnable implements Runnable {
    public final SelectImagesFragment fragment;
    public final SharedPreferences preferences;

    public ShowButtonTutorialRunnable(SelectImagesFragment selectImagesFragment, SharedPreferences sharedPreferences) {
        this.fragment = selectImagesFragment;
        this.preferences = sharedPreferences;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SelectImagesFragment selectImagesFragment = this.fragment;
        SharedPreferences sharedPreferences = this.preferences;
        int defaultIndex = SelectImagesFragment.defaultIndex;
        k6.h_2.f(selectImagesFragment, "this$0");
        f7.c_2 builder = new e7.h_2.e_2(selectImagesFragment.X());
        View targetView = ((e7.a_2) builder.a).a(R.id.select_images_button);
        builder.c = targetView;
        // Without the target view, no prompt is built and nothing is shown.
        builder.b = targetView != null;
        String string = ((e7.a_2) builder.a).a.getString(R.string.long_press_select_button_text);
        builder.d = string;
        // This listener sets "is_button_tutorial_shown" once the prompt reaches state 4 or 6.
        builder.r = new TutorialPromptListener(sharedPreferences);
        // The prompt is only built when it has a target and some text to show
        e7.h_2 prompt;
        if (builder.b && (string != null || builder.e != null)) {
            prompt = new e7.h_2(builder);
            // Fallback interpolator. The show animator below takes its interpolator from these
            // options.
            if (builder.p == null) {
                builder.p = new AccelerateDecelerateInterpolator();
            }
            builder.H.m(builder.h);
            h7.a_2 shape = builder.I;
            int color = builder.i;
            shape.c.setColor(color);
            int alpha = shape.h = Color.alpha(color);
            shape.c.setAlpha(alpha);
            h7.a_2 shapeOptions = builder.I;
            shapeOptions.b = 150;
            shapeOptions.a = builder.D;
            shapeOptions.f = builder.j;
        } else {
            prompt = null;
        }
        if (prompt != null) {
            int state = prompt.f;
            // Nothing is added or animated when the prompt state is already 1 or 2.
            if ((state == 1 || state == 2) ? false : true) {
                ViewGroup parent = ((e7.a_2) prompt.a.m.a).b();
                // An existing prompt view in the parent is handled before this one is added.
                if (prompt.f() || parent.findViewById(R.id.material_target_prompt_view) != null) {
                    prompt.b(prompt.f);
                }
                parent.addView(prompt.a);
                ViewTreeObserver viewTreeObserver = ((ViewGroup) prompt.a.getParent()).getViewTreeObserver();
                // Adding a listener to a dead ViewTreeObserver throws IllegalStateException.
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(prompt.i);
                }
                prompt.g(1);
                prompt.h();
                prompt.i(0.0f, 0.0f);
                prompt.a();
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                prompt.b = animator;
                animator.setInterpolator(prompt.a.m.p);
                // The animator runs 0 to 1 over 225 ms.
                prompt.b.setDuration(225L);
                prompt.b.addUpdateListener(new e7.c_2(prompt));
                prompt.b.addListener(new e7.i(prompt));
                prompt.b.start();
            }
        }
    }
}
