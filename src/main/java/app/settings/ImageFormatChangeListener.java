/*
 * Reacts to a change of the output format preference. It shows the new value as that preference's
 * summary, then shows the quality seek bar and sets its summary to match the chosen format. When
 * the seek bar is null, every quality step is skipped and true is still returned, so the new value
 * is accepted.
 */
package app.settings;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.settings.SettingsActivity;

public final class ImageFormatChangeListener implements Preference.OnPreferenceChangeListener {
    public final SeekBarPreference imageQualityPreference;
    public final SettingsActivity.SettingsFragment settingsFragment;
    

    public ImageFormatChangeListener(SeekBarPreference imageQualityPreference, SettingsActivity.SettingsFragment settingsFragment) {
        this.imageQualityPreference = imageQualityPreference;
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference changedPreference, Object newValue) {
        Fragment fragment = this.settingsFragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // newValue.toString() throws if the new value is null.
        changedPreference.setSummary(newValue.toString());
        if (imageQualityPreference != null) {
            // Visibility follows whether the format is other than "png".
            boolean notPng = !Intrinsics.areEqual(newValue, "png");
            imageQualityPreference.setVisible(notPng);
        }
        // For example, "webp_lossless" leaves the seek bar visible and gives it the lossless
        // summary, while "jpg" would get the standard quality summary.
        if (Intrinsics.areEqual(newValue, "webp_lossless")) {
            if (imageQualityPreference == null) {
                return true;
            }
            imageQualityPreference.setSummary(fragment.getString(R.string.image_webp_lossless_quality_summary));
            return true;
        }
        // Same null guard as above, for the non-lossless branch.
        if(imageQualityPreference == null) return true;
        imageQualityPreference.setSummary(fragment.getString(R.string.image_quality_summary));
        return true;
    }
}
