package app.settings;

import android.content.Intent;

import androidx.preference.Preference;

import checks.RuntimeChecks;

import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class SaveLocationClickListener implements Preference.e_2 {

    public final SettingsActivity.SettingsFragment settingsActivity;

    public SaveLocationClickListener(SettingsActivity.SettingsFragment settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void a(Preference preference) {
        SettingsActivity.SettingsFragment settingsActivity = this.settingsActivity;
        int i = SettingsActivity.SettingsFragment.classInit;
        RuntimeChecks.checkParameterNotNull(settingsActivity, "this$0");
        // Cleared before launch. SaveLocationResultCallback sets it back when it handles any
        // result.
        if (preference.w) {
            preference.w = false;
            preference.n();
        }
        // Requests a document tree, so a whole folder is chosen rather than a single file.
        settingsActivity.pickerLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
    }
}
