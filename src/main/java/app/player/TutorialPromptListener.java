package app.player;

import android.content.SharedPreferences;

/**
 * Records the button tutorial as seen, so ImagePickResultCallback stops scheduling it.
 */
public final class TutorialPromptListener implements e7.h_2.f_2 {
    public final SharedPreferences preferences;

    public TutorialPromptListener(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override // e7.h_2.f_2
    public final void a(e7.h_2 prompt, int state) {
        SharedPreferences sharedPreferences = this.preferences;
        int defaultIndex = SelectImagesFragment.defaultIndex;
        k6.h_2.f(prompt, "prompt");
        // Mark the tutorial as shown for prompt states 4 and 6
        if (x.d_2.i(new Integer[]{4, 6}).contains(state)) {
            k6.h_2.e(sharedPreferences, "defaultPrefs");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            k6.h_2.b(editor, "editor");
            editor.putBoolean("is_button_tutorial_shown", true);
            // commit() writes synchronously, so the flag holds before the next pick result reads
            // it.
            editor.commit();
        }
    }
}
