/*
 * Records that the button tutorial has been seen by setting is_button_tutorial_shown to true.
 * ImagePickResultCallback reads that flag before showing the prompt again.
 */
package app.player;

import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public final class TutorialPromptListener implements MaterialTapTargetPrompt.PromptStateChangeListener {
    public final SharedPreferences preferences;

    public TutorialPromptListener(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override // MaterialTapTargetPrompt.PromptStateChangeListener
    public final void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
        SharedPreferences sharedPreferences = this.preferences;
        Intrinsics.checkNotNullParameter(prompt, "prompt");
        // Mark the tutorial as shown once the prompt is finished or dismissed
        if (CollectionsKt.listOf(new Integer[]{MaterialTapTargetPrompt.STATE_FINISHED, MaterialTapTargetPrompt.STATE_DISMISSED}).contains(state)) {
            // Throws if preferences is null; any other prompt state leaves the flag untouched, and
            // repeated writes just store true again.
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "defaultPrefs");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putBoolean("is_button_tutorial_shown", true);
            editor.commit();
        }
    }
}
