/*
 * Opens the credits screen when its preference is tapped: the click handler starts CreditsActivity
 * from the settings fragment.
 */
package app.settings;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.settings.CreditsActivity;
import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class CreditsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment settingsFragment;

    public CreditsClickListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Fragment fragment = this.settingsFragment;
        // Fails fast if the stored fragment reference is null.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // requireContext throws IllegalStateException when the fragment is not attached to a
        // context.
        fragment.startActivity(new Intent(fragment.requireContext(), CreditsActivity.class));
        // Returning true reports the click as handled.
        return true;
    }
}
