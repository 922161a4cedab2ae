/*
 * Serves several settings actions through one class. onPreferenceClick picks by kind between
 * opening a link, starting the save-folder picker, opening the credits screen and opening the
 * privacy policy. Method b handles the folder picker's result whatever the kind. It restores the
 * save_location entry that kind 2 changed before launch, stores a granted folder with persistable
 * read and write access, and turns auto save off when no folder was chosen and none is stored.
 * Failures in both the launch and the result handling appear in a crash report dialog instead of
 * propagating.
 */
package app.settings.listeners;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.activity.result.a_2;
import androidx.activity.result.b_2;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import crash.CrashReportDialog;

import prefs.PreferenceClickListener;
import prefs.PreferenceNames;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.settings.CreditsActivity;
import pro.drasavo.waifu2x.settings.SettingsActivity;

import v4.Check;

public final class SettingsActionHandler implements b_2, PreferenceClickListener {
  public final SettingsActivity.SettingsFragment settingsActivity;
  /**
   * Chooses the click action: 1 opens a link from the preference, 2 the folder picker and 3 the
   * credits; any other value, including 0, opens the privacy policy.
   */
  public final int kind;

  public SettingsActionHandler(SettingsActivity.SettingsFragment settingsActivity, int i) {
    this.kind = i;
    this.settingsActivity = settingsActivity;
  }

  @Override
  public final void b(Object o) {
    a_2 result = (a_2) o;
    SettingsActivity.SettingsFragment activity = settingsActivity;
    Check.checkNotNullParameter(activity, "this$0");
    try  {
      Preference savePathPref = activity.U("save_location");
      TwoStatePreference switchPref = (SwitchPreference) activity.U("auto_save");
      // undo the state change made when the folder picker was launched
      if (savePathPref != null && !savePathPref.y) {
        savePathPref.y = true;
        savePathPref.h();
      }
      // Only an OK result that carries an Intent stores a folder; an OK result with a null Intent
      // changes nothing.
      if (result.i == Activity.RESULT_OK) {
        Intent data = result.j;
        if (data != null) {
          Uri uri = data.getData();
          Context context = activity.N();
          SharedPreferences defaultPref = context.getSharedPreferences(
            PreferenceNames.defaultSharedPreferencesName(context), 0);
          ContentResolver contentResolver = activity.N().getContentResolver();
          Check.checkNotNull(uri);
          // Persisting the permission keeps the chosen tree accessible after the app restarts,
          // which the stored URI string relies on.
          contentResolver.takePersistableUriPermission(uri, 3 /* Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION */);
          Check.checkNotNullExpressionValue(defaultPref, "defaultPref");
          SharedPreferences.Editor editor = defaultPref.edit();
          Check.checkNotNullExpressionValue(editor, "editor");
          editor.putString("save_location", uri.toString());
          // commit writes synchronously, so the new location is stored before the method returns.
          editor.commit();
          if (savePathPref != null) {
            savePathPref.w(uri.getPath());
          }
        }
      } else if (switchPref != null && switchPref.V) {
        // auto save cannot stay on without a save location
        Context context = activity.N();
        if (Check.areEqual(context.getSharedPreferences(
          PreferenceNames.defaultSharedPreferencesName(context), 0).getString("save_location", ""), "")) {
          switchPref.A(false);
        }
      }
    } catch (Throwable e) {
      new CrashReportDialog(activity.N(), e, null, 12).show();
    }
  }

  @Override
  public final void onPreferenceClick(Preference preference) {
    Intent intent;
    switch (this.kind) {
      case 1:
        SettingsActivity.SettingsFragment activity = settingsActivity;
        Check.checkNotNullParameter(activity, "this$0");
        Check.checkNotNullParameter(preference, "pref");
        intent = new Intent("android.intent.action.VIEW");
        // String.valueOf turns a null from f into the text null, which the intent then carries as
        // its URI.
        intent.setData(Uri.parse(String.valueOf(preference.f())));
        activity.T(intent);
        break;
      case 2:
        SettingsActivity.SettingsFragment fragment = settingsActivity;
        Check.checkNotNullParameter(fragment, "this$0");
        Check.checkNotNullParameter(preference, "p");
        // The entry's flag y is cleared before launch and set back in b once a result arrives.
        if (preference.y) {
          preference.y = false;
          preference.h();
        }
        try {
          fragment.saveLocationLauncher.a(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"));
        } catch (Throwable e) {
          new CrashReportDialog(fragment.N(), e, null, 12).show();
        }
        break;
      case 3:
        SettingsActivity.SettingsFragment activity2 = settingsActivity;
        Check.checkNotNullParameter(activity2, "this$0");
        Check.checkNotNullParameter(preference, "it");
        intent = new Intent(activity2.N(), CreditsActivity.class);
        activity2.T(intent);
        break;
      default:
        SettingsActivity.SettingsFragment activity3 = settingsActivity;
        Check.checkNotNullParameter(activity3, "this$0");
        Check.checkNotNullParameter(preference, "it");
        intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(activity3.m(R.string.privacy_policy_url)));
        activity3.T(intent);
        break;
    }
  }
}
