/*
 * Replaces the fragment in content_main with the processing fragment's results fragment, unless
 * the activity is below STARTED or the process job was cancelled.
 */
package app.player;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;


import kotlinx.coroutines.Job;

public final class ShowResultsRunnable implements Runnable {
    public final FragmentActivity activity;
    public final ProcessingImagesFragment fragment;

    @Override
    public final void run() {
        ComponentActivity componentActivity = activity;
        // Below STARTED the activity may have saved its state, and committing a transaction then
        // throws IllegalStateException, so the switch is skipped.
        if (!componentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        ProcessingImagesFragment frag = this.fragment;
        Job it = frag.processJob;

        // Also skipped when the process job was cancelled.
        if (it.isCancelled()) {
            return;
        }
        frag = this.fragment;
        FragmentManager fragmentManager = frag.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        // Zero animation resources make the swap happen without enter or exit animations, and
        // allowing reordering lets the manager optimise the replace.
        fragmentTransaction.setCustomAnimations(0, 0);
        fragmentTransaction.replace(pro.drasavo.waifu2x.R.id.content_main, this.fragment.getResultsFragment());
        fragmentTransaction.commit();
    }

    public ShowResultsRunnable(FragmentActivity activity, ProcessingImagesFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
}
