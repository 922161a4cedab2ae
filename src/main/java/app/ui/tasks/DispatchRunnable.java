/*
 * Runs one of several deferred UI actions, chosen by an integer kind; each case casts the stored
 * target and argument to the types that action expects. Most actions put an outcome on screen: a
 * crash-report dialog for a throwable, a toast or short message about saving, a switch to the
 * result screen once processing ends, or an animated prompt anchored on the main screen's button.
 * Kind, target and argument are fixed at construction and must match one another. Each case casts
 * without checking, so a mismatch fails with ClassCastException when the task runs.
 */
package app.ui.tasks;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import androidx.appcompat.widget.z3_2;
import androidx.fragment.app.a0_2;
import androidx.fragment.app.p0_2;
import androidx.fragment.app.x_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.process.DialogCallback;
import app.process.MainFragment;
import app.process.ProcessingFragment;
import app.process.ResultFragment;

import crash.CrashReportDialog;
import listeners.ConfigHolder;
import p5.j0_2;
import p5.l0_2;

import java.util.Arrays;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.Waifu2xApplication;

// Deferred action; which one runs is chosen by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run(). Kind 1, and any value without its own case, falls to the default
     * branch.
     */
    public final int kind;
    /**
     * Receiver of the action. Its type depends on kind, for example a ProcessingFragment for kind
     * 3 or a String for kind 2; the argument likewise may be a Throwable, a Typeface or
     * SharedPreferences.
     */
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Only kind 8 assigns this. It stays null there when the builder has no anchor or no text,
        // and then no prompt is shown.
        j6.h_2 prompt = null;
        Object argument = this.argument;
        Object receiver = target;
        switch (kind) {
            // Kind 0 hands the Typeface to the receiver's o method and does nothing else.
            case 0:
                ((x4.a_2) receiver).o((Typeface) argument);
                return;
            // Kind 2 logs the violation, using the receiver string as the location text, and then
            // rethrows it. This task therefore always ends in that exception instead of returning.
            case 2:
                {
                    String message = (String) receiver;
                    y0.h_2 violation = (y0.h_2) argument;
                    y0.b_2 penalty = y0.c_2.a;
                    v4.f_2.f(violation, "$violation");
                    Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + message, violation);
                    throw violation;
                }
            case 3:
                {
                    ProcessingFragment fragment = (ProcessingFragment) receiver;
                    Throwable throwable = (Throwable) argument;
                    int defaultIndex = ProcessingFragment.DEFAULT_INDEX;
                    v4.f_2.f(fragment, "this$0");
                    v4.f_2.f(throwable, "$e");
                    // Passes a DialogCallback built from this fragment and 2 along with 4. Kind 7
                    // and the default branch instead pass no callback and 12.
                    new CrashReportDialog(fragment.L(), throwable, new DialogCallback(fragment, 2), 4).show();
                    return;
                }
            case 4:
                {
                    androidx.activity.h_2 owner = (a0_2) receiver;
                    ProcessingFragment fragment = (ProcessingFragment) argument;
                    // The screen change runs only when the owner's lifecycle passes the check
                    // against STARTED. Otherwise the task does nothing and the current screen
                    // stays.
                    if (owner.l.e.a(androidx.lifecycle.o_2.STARTED)) {
                        l0_2 processJob = fragment.processJob;
                        // An unset processJob is treated as an error: the call and the throw null
                        // below end the task with an exception rather than skipping the swap.
                        if (processJob == null) {
                            v4.f_2.u("processJob");
                            throw null;
                        }
                        Object result = processJob.x();
                        // The ternary yields 0 exactly when the job's state x() is neither a
                        // p5.f_2 nor a j0_2 whose e() returns true, so the swap happens only in
                        // that case.
                        if ((!(result instanceof p5.f_2) && (!(result instanceof j0_2) || !((j0_2) result).e()) ? 0 : 1) == 0) {
                            p0_2 fragmentManager = fragment.k();
                            // Sets a slide-in and a fade-out animation in the first two animation
                            // slots and 0 in the other two. It then puts the ResultFragment from
                            // the provider into content_main and calls d(false).
                            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                            transaction.r = true;
                            transaction.d = R.anim.slide_in_right;
                            transaction.e = R.anim.fade_out;
                            transaction.f = 0;
                            transaction.g = 0;
                            transaction.h(R.id.content_main, (ResultFragment) fragment.resultFragmentProvider.a());
                            transaction.d(false);
                        }
                    }
                    return;
                }
            // Kind 5 only shows the localized saving text through m4.o_2, anchored on the passed
            // view; the fragment supplies the string resource.
            case 5:
                {
                    View view = (View) receiver;
                    x_2 fragment = (ResultFragment) argument;
                    int defaultIndex = ResultFragment.DEFAULT_INDEX;
                    v4.f_2.f(view, "$view");
                    v4.f_2.f(fragment, "this$0");
                    m4.o_2.h(view, fragment.m(R.string.saving), -1).i();
                    return;
                }
            case 6:
                {
                    x_2 fragment = (ResultFragment) receiver;
                    // The one-element array serves both as the varargs for String.format and as
                    // the holder of the output name. For a pattern "Could not save %s" and name
                    // "a.png" the message would be "Could not save a.png".
                    Object[] formatArgs = new Object[1];
                    String outputName = (String) (formatArgs[0] = (String) argument);
                    int defaultIndex = ResultFragment.DEFAULT_INDEX;
                    v4.f_2.f(fragment, "this$0");
                    v4.f_2.f(outputName, "$outputName");
                    Context context = Waifu2xApplication.instance.getContext();
                    String format = fragment.m(R.string.failed_to_savefile);
                    v4.f_2.e(format, "getString(R.string.failed_to_savefile)");
                    String message = String.format(format, Arrays.copyOf(formatArgs, 1));
                    v4.f_2.e(message, "format(this, *args)");
                    // The context comes from the application instance rather than the fragment,
                    // and 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context, message, 1).show();
                    return;
                }
            case 7:
                {
                    x_2 fragment = (ResultFragment) receiver;
                    Throwable throwable = (Throwable) argument;
                    // Kind 7 makes the same report call for a ResultFragment that the default
                    // branch makes for a MainFragment.
                    new CrashReportDialog(fragment.L(), throwable, null, 12).show();
                    return;
                }
            case 8:
                {
                    MainFragment fragment = (MainFragment) receiver;
                    SharedPreferences preferences = (SharedPreferences) argument;
                    int defaultIndex = MainFragment.DEFAULT_INDEX;
                    v4.f_2.f(fragment, "this$0");
                    // Kind 8 builds a prompt aimed at the floating action button from the main
                    // binding. The prompt carries the long-press help text and a ConfigHolder
                    // wrapping the preferences as builder.r.
                    j6.f_2 builder = new j6.f_2(fragment.L());
                    z3_2 binding = fragment.binding;
                    // As with processJob, an unset binding ends the task with an exception.
                    if (binding == null) {
                        v4.f_2.u("binding");
                        throw null;
                    }
                    builder.b = (builder.c = (FloatingActionButton) binding.f) != null;
                    String text = builder.d = ((Activity) builder.a.j).getString(R.string.long_press_select_button_text);
                    builder.r = new ConfigHolder(7, preferences);
                    // The prompt is created only when an anchor was found and either text d or
                    // builder.e is set. Otherwise prompt stays null and nothing is shown.
                    if (builder.b && (text != null || builder.e != null)) {
                        prompt = new j6.h_2(builder);
                        // Falls back to an accelerate-decelerate interpolator when none was
                        // configured.
                        if (builder.p == null) {
                            builder.p = new AccelerateDecelerateInterpolator();
                        }
                        int primaryColor = builder.h;
                        l6.a_2 primaryStyle = builder.H;
                        // Each style's paint takes its color from the builder, and the color's
                        // alpha is kept both on the paint and in a field of the style.
                        Paint paint = primaryStyle.e;
                        paint.setColor(primaryColor);
                        paint.setAlpha(primaryStyle.f = Color.alpha(primaryColor));
                        int secondaryColor = builder.i;
                        m6.a_2 secondaryStyle = builder.I;
                        Paint secondaryPaint = secondaryStyle.c;
                        secondaryPaint.setColor(secondaryColor);
                        secondaryPaint.setAlpha(secondaryStyle.h = Color.alpha(secondaryColor));
                        secondaryStyle.b = 150;
                        secondaryStyle.a = builder.D;
                        secondaryStyle.f = builder.j;
                    }
                    if (prompt != null) {
                        int state = prompt.f;
                        // Showing goes ahead only when state f is neither 1 nor 2. The state is
                        // set to 1 below before the animation starts.
                        if ((state != 1 && state != 2 ? 0 : 1) == 0) {
                            j6.g_2 panel = prompt.a;
                            ViewGroup group = panel.o.a.e();
                            // If prompt.f() holds, or the group already contains a view with the
                            // prompt id, prompt.b is called with the current state before the new
                            // panel is added.
                            if (prompt.f() || group.findViewById(R.id.material_target_prompt_view) != null) {
                                prompt.b(prompt.f);
                            }
                            group.addView(panel);
                            ViewTreeObserver viewTreeObserver = ((ViewGroup) panel.getParent()).getViewTreeObserver();
                            // Adding a listener to a dead ViewTreeObserver throws
                            // IllegalStateException, so in that case the layout listener i is not
                            // attached.
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.addOnGlobalLayoutListener(prompt.i);
                            }
                            prompt.g(1);
                            prompt.h();
                            prompt.i(0.0F, 0.0F);
                            prompt.a();
                            (prompt.b = ValueAnimator.ofFloat(0.0F, 1.0F)).setInterpolator(panel.o.p);
                            prompt.b.setDuration(225L);
                            prompt.b.addUpdateListener(new j6.a_2(prompt, 0));
                            prompt.b.addListener(new j6.c_2(prompt, 2));
                            prompt.b.start();
                        }
                    }
                    return;
                }
            // Expects a MainFragment target and a Throwable argument. The report is built from the
            // fragment's L() result with no callback.
            default:
                {
                    x_2 fragment = (MainFragment) receiver;
                    Throwable throwable = (Throwable) argument;
                    int defaultIndex = MainFragment.DEFAULT_INDEX;
                    v4.f_2.f(fragment, "this$0");
                    v4.f_2.f(throwable, "$e");
                    new CrashReportDialog(fragment.L(), throwable, null, 12).show();
                    return;
                }
        }
    }
}
