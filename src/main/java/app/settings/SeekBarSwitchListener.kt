package app.settings

import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat

class SeekBarSwitchListener(
        val tileSizeSeekBar: SeekBarPreference?,
        val limitGpuSwitch: SwitchPreferenceCompat?
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Throws if the new value is not a Boolean; missing preferences are skipped individually.
        val specifyTileSize = newValue as Boolean
        // The seek bar follows the new value, the limit-GPU switch gets the opposite
        if (tileSizeSeekBar != null) {
            tileSizeSeekBar.setEnabled(specifyTileSize)
        }

        if (limitGpuSwitch != null) {
            limitGpuSwitch.setEnabled(!specifyTileSize)
        }

        // When the new value is true and the switch is checked, uncheck it
        if (specifyTileSize && limitGpuSwitch != null && limitGpuSwitch.isChecked) {
            limitGpuSwitch.setChecked(false)
        }
        return true
    }
}
