package app.player;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import pro.drasavo.waifu2x.ResultImagesFragment;

import t6.u0_2;

/**
 * Swaps content_main to the results fragment with animations set to 0.
 */
public final class ShowResultsRunnable implements Runnable {
    public final FragmentActivity activity;
    public final ProcessingImagesFragment fragment;

    @Override
    public final void run() {
        ComponentActivity componentActivity = activity;
        // Skipped unless the activity is at least STARTED, since committing after its state is
        // saved throws IllegalStateException.
        if (!componentActivity.i.b.isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        ProcessingImagesFragment frag = this.fragment;
        u0_2 it = frag.processJob;

        // Also skipped when the process job's I() returns true.
        if (it.I()) {
            return;
        }
        frag = this.fragment;
        FragmentManager fragmentManager = frag.p();
        BackStackRecord fragmentTransaction =  new BackStackRecord(fragmentManager);
        fragmentTransaction.r = true;
        fragmentTransaction.setCustomAnimations(0, 0);
        fragmentTransaction.f(pro.drasavo.waifu2x.R.id.content_main, (ResultImagesFragment)this.fragment.resultsFragment.a());
        fragmentTransaction.d();
    }

    public ShowResultsRunnable(FragmentActivity activity, ProcessingImagesFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
}
