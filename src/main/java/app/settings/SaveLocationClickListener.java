/*
 * Starts the system folder picker for the save location by launching the fragment's pickerLauncher
 * with an ACTION_OPEN_DOCUMENT_TREE intent.
 */
package app.settings;

import android.content.Intent;

import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class SaveLocationClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment settingsFragment;

    public SaveLocationClickListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity.SettingsFragment settingsFragment = this.settingsFragment;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // Making the preference unselectable stops a second tap from opening another picker;
        // SaveLocationResultCallback sets the preference under saveLocationKey selectable again.
        preference.setSelectable(false);
        settingsFragment.pickerLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
        return true;
    }
}
