package app.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class UrlClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment settingsFragment;

    public UrlClickListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Fragment fragment = this.settingsFragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The summary text is parsed as the URI to view. String.valueOf turns a null preference or
        // null value into "null".
        intent.setData(Uri.parse(String.valueOf(preference != null ? preference.getSummary() : null)));
        fragment.startActivity(intent);
        return true;
    }
}
