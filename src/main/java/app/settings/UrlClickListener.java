package app.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import checks.RuntimeChecks;

import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class UrlClickListener implements Preference.e_2 {
    public final SettingsActivity.SettingsFragment settingsActivity;

    public UrlClickListener(SettingsActivity.SettingsFragment settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void a(Preference preference) {
        Fragment fragment = this.settingsActivity;
        int i = SettingsActivity.SettingsFragment.classInit;
        RuntimeChecks.checkParameterNotNull(fragment, "this$0");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The text of k() is parsed as the URI to view. String.valueOf turns a null preference or
        // null value into "null".
        intent.setData(Uri.parse(String.valueOf(preference != null ? preference.k() : null)));
        fragment.startActivity(intent);
    }
}
