package app.settings

import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat

class SeekBarSwitchListener(
        val seekBar: SeekBarPreference?,
        val switchPref: SwitchPreferenceCompat?
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Throws if the new value is not a Boolean; missing preferences are skipped individually.
        val isTrue = newValue as Boolean
        // The seek bar follows the new value, the switch gets the opposite
        if (seekBar != null) {
            seekBar.setEnabled(isTrue)
        }

        if (switchPref != null) {
            switchPref.setEnabled(!isTrue)
        }

        // When the new value is true and the switch is checked, uncheck it
        if (isTrue && switchPref != null && switchPref.isChecked) {
            switchPref.setChecked(false)
        }
        return true
    }
}
