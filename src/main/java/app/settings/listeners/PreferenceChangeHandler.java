/*
 * Reacts to a changed preference value, with kind choosing between two behaviours. Kind 0 formats
 * the new value into the CPU power-save summary string and passes the result to the list
 * preference. Any other kind treats the value as an image format. It passes the value's text to
 * the changed preference, then adjusts the quality seek bar's state and summary for png and
 * webp_lossless.
 */
package app.settings.listeners;

import androidx.fragment.app.x_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import java.io.Serializable;
import java.util.Arrays;

import prefs.PreferenceChangeListener;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.settings.SettingsActivity;

import v4.Check;

public final class PreferenceChangeHandler implements PreferenceChangeListener {

  public final SettingsActivity.SettingsFragment settingsActivity;
  public final Preference preference;
  /**
   * 0 selects the list-preference branch; every other value selects the format branch, where
   * preference must be a SeekBarPreference or null.
   */
  public final int kind;

  public PreferenceChangeHandler(Preference pref, SettingsActivity.SettingsFragment activity, int i) {
    this.kind = i;
    this.preference = pref;
    this.settingsActivity = activity;
  }

  @Override
  public final void onPreferenceChange(Preference pref, Serializable any) {
    switch(this.kind) {
      case 0:
        ListPreference listPref = (ListPreference) preference;
        x_2 activity = settingsActivity;
        Check.checkNotNullParameter(activity, "this$0");
        Check.checkNotNullParameter(pref, "preference");
        String str = activity.m(R.string.cur_cpu_powersave_summary);
        Check.checkNotNullExpressionValue(str, "getString(R.string.cur_cpu_powersave_summary)");
        // The new value is turned into text with toString, so a null value would throw here.
        String format = String.format(str, Arrays.copyOf(new Object[]{any.toString()}, 1));
        Check.checkNotNullExpressionValue(format, "format(this, *args)");
        listPref.w(format);
        break;
      default:
        Preference strPref = (SeekBarPreference) preference;
        x_2 strPrefFmtActivity = settingsActivity;
        Check.checkNotNullParameter(strPrefFmtActivity, "this$0");
        Check.checkNotNullParameter(pref, "preference");
        pref.w(any.toString());
        // png is lossless, so the quality setting does not apply to it
        if (strPref != null) {
          strPref.x(!(Check.areEqual(any, "png")));
        }
        // webp_lossless gets its own quality summary; png and every other format fall back to the
        // general quality summary.
        if (Check.areEqual(any, "webp_lossless")) {
          if (strPref != null) {
            strPref.w(strPrefFmtActivity.m(R.string.image_webp_lossless_quality_summary));
          }
        } else if (strPref != null) {
          strPref.w(strPrefFmtActivity.m(R.string.image_quality_summary));
        }
        break;
    }
  }
}
