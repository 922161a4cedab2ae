/*
 * Handles the folder picker's result for the save location. It first makes the save location
 * preference selectable again, whatever the outcome. Only for RESULT_OK with a data intent does it
 * keep persistable read and write access to the chosen tree URI, store that URI's string in the
 * default shared preferences and show its path as the summary. Any other result code, or no data
 * intent, leaves the stored location unchanged.
 */
package app.settings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class SaveLocationResultCallback implements ActivityResultCallback {
    public final SettingsActivity.SettingsFragment settingsFragment;
    
    public SaveLocationResultCallback(SettingsActivity.SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        SettingsActivity.SettingsFragment settingsFragment = this.settingsFragment;
        // The launcher delivers an ActivityResult, so the cast is expected to succeed.
        ActivityResult activityResult = (ActivityResult) obj;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // findPreference returns null when no preference has this key, so each later use of it is
        // guarded.
        Preference preference = settingsFragment.findPreference(settingsFragment.saveLocationKey);
        if (preference != null) {
            preference.setSelectable(true);
        }
        if(activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent intent;
            if ((intent = activityResult.getData()) == null) {
                return;
            }
            Uri data = intent.getData();
            Context context = settingsFragment.requireContext();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            ContentResolver resolver = settingsFragment.requireContext().getContentResolver();
            // Throws if the returned intent carries no URI, before any permission is taken or
            // anything is written.
            Intrinsics.checkNotNull(data);
            // A persistable grant keeps access to the tree after restarts; without it, later reads
            // or writes through the stored URI could be refused.
            resolver.takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "defaultPref");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intrinsics.checkNotNullExpressionValue(editor, "editor");
            // The full URI string is stored under "save_location". commit writes synchronously
            // before the summary is given the path.
            editor.putString("save_location", data.toString());
            editor.commit();
            if (preference != null) {
                preference.setSummary(data.getPath());
            }
        }
    }
}
