package app.settings;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import checks.RuntimeChecks;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.settings.SettingsActivity;

/**
 * Reacts to a new image format value by updating the summary and the state of the quality
 * preference.
 */
public final class ImageFormatChangeListener implements Preference.d_2 {
    public final SeekBarPreference preference;
    public final SettingsActivity.SettingsFragment settingsActivity;
    

    public ImageFormatChangeListener(SeekBarPreference pref, SettingsActivity.SettingsFragment settingsActivity) {
        this.preference = pref;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void a(Preference changedPreference, Object obj) {
        Preference imageQualityPreference = this.preference;
        Fragment fragment = this.settingsActivity;
        int i = SettingsActivity.SettingsFragment.classInit;
        RuntimeChecks.checkParameterNotNull(fragment, "this$0");
        // The changed preference shows the raw new value.
        changedPreference.D(obj.toString());
        if (imageQualityPreference != null) {
            // C follows whether the format is other than "png". The listener is notified only when
            // the flag actually changes.
            boolean notPng = !RuntimeChecks.areEqual(obj, "png");
            if (imageQualityPreference.C != notPng) {
                imageQualityPreference.C = notPng;
                Preference.c_2 changeListener = imageQualityPreference.M;
                if(changeListener != null){
                    ((androidx.preference.c_2)changeListener).m();
                }
            }
        }
        // "webp_lossless" gets its own summary. Every other value, "png" included, gets the
        // general quality summary.
        if (RuntimeChecks.areEqual(obj, "webp_lossless")) {
            if (imageQualityPreference == null) {
                return;
            }
            imageQualityPreference.D(fragment.getString(R.string.image_webp_lossless_quality_summary));
            return;
        }
        if(imageQualityPreference == null) return;
        imageQualityPreference.D(fragment.getString(R.string.image_quality_summary));
    }
}
