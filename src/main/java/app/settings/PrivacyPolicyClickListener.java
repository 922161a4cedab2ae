/*
 * Opens the privacy policy outside the app: the click handler builds an ACTION_VIEW intent for the
 * URI read from a string resource and starts it from the settings fragment.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment settingsFragment;

    public PrivacyPolicyClickListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Fragment fragment = this.settingsFragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The resource text is parsed as a URI with no checking, so its content decides which app
        // handles the view.
        intent.setData(Uri.parse(fragment.getString(R.string.privacy_policy_url)));
        // startActivity throws ActivityNotFoundException when no app can view the URI.
        fragment.startActivity(intent);
        return true;
    }
}
