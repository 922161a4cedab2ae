package app.settings

import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat

class SeekBarSwitchListener(
        val seekBar: SeekBarPreference?,
        val switchPref: SwitchPreferenceCompat?
) : Preference.d_2 {
    override fun a(preference: Preference?, newValue: Any?) {
        // Throws if the new value is not a Boolean; missing preferences are skipped individually.
        val isTrue = newValue as Boolean
        // The seek bar follows the new value, the switch gets the opposite
        if (seekBar != null) {
            seekBar.B(isTrue)
        }

        if (switchPref != null) {
            switchPref.B(!isTrue)
        }

        // When the new value is true and the switch's flag is set, clear it
        if (isTrue && switchPref != null && switchPref.T) {
            switchPref.H(false)
        }
    }
}
