/*
 * Suspendable block that gets the Glide instance for the activity's application context and clears
 * a cache reached through it. invoke builds a fresh copy through create with the given completion
 * and runs its body at once with Unit.
 */
package app.process;

import functions.TwoArgFunction;

import jobs.TaskScope;

import pro.drasavo.waifu2x.views.MainActivity;

import resume.Completion;

import suspend.SuspendBlock;

import threads.ThreadCheck;

import v4.Check;
import v4.Unit;

public final class GlideCacheClearTask extends SuspendBlock implements TwoArgFunction {
    public final MainActivity activity;

    public GlideCacheClearTask(MainActivity activity, Completion completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        GlideCacheClearTask task = (GlideCacheClearTask) create((TaskScope) p1, (Completion) p2);
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Completion create(Object obj, Completion completion) {
        return new GlideCacheClearTask(this.activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Check.throwOnFailure(obj);
        com.bumptech.glide.a_2 glide = com.bumptech.glide.a_2.b(activity.getApplicationContext());
        // The getClass call makes a null instance fail here with a NullPointerException.
        glide.getClass();
        // The clear must not run on the main thread; calling from it throws
        // IllegalArgumentException and nothing is cleared.
        if (!ThreadCheck.isOnBackgroundThread()) {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
        glide.i_3.f.a().clear();
        return Unit.INSTANCE;
    }
}
