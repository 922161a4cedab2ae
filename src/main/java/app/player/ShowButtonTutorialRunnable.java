/*
 * Shows a tap-target prompt over select_images_button with the long-press hint text. It attaches a
 * TutorialPromptListener holding the same preferences, so the shown flag is stored when the prompt
 * ends. ImagePickResultCallback runs it on the UI thread.
 */
package app.player;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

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
        Intrinsics.checkNotNullParameter(selectImagesFragment, "this$0");
        // requireActivity throws if the fragment is no longer attached when the runnable executes.
        MaterialTapTargetPrompt.Builder builder = new MaterialTapTargetPrompt.Builder(selectImagesFragment.requireActivity());
        builder.setTarget(R.id.select_images_button);
        builder.setPrimaryText(R.string.long_press_select_button_text);
        builder.setPromptStateChangeListener(new TutorialPromptListener(sharedPreferences));
        builder.show();
    }
}
