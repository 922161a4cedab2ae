/*
 * Keeps a seek bar and a switch preference consistent when a linked boolean preference changes.
 * The constructor's argument order picks the mode: seek bar first gives mode 0, switch first gives
 * mode 1. Either preference may be null and is then skipped.
 */
package app.settings.listeners

import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat
import preference.PreferenceChangeListener
import java.io.Serializable
import pro.drasavo.waifu2x.settings.SettingsActivity

/**
 * mode 0 is the auto tile size case; every other value, in practice 1, takes the else branch.
 */
class LinkedPreferenceListener(private val mode: Int, private val seekBar: SeekBarPreference?, private val switchPref: SwitchPreferenceCompat?) : PreferenceChangeListener {
    constructor(seekBar: SeekBarPreference?, switchPref: SwitchPreferenceCompat?) : this(0, seekBar, switchPref)
    constructor(switchPref: SwitchPreferenceCompat?, seekBar: SeekBarPreference?) : this(1, seekBar, switchPref)

    override fun onPreferenceChange(preference: Preference, newValue: Serializable?) {
        when (mode) {

            MODE_AUTO_TILE_SIZE -> {
                // newValue must be a Boolean; null or any other type throws here.
                val autoTileSize = newValue as Boolean
                // Turning on enables the seek bar and disables the switch; for example, false
                // disables the seek bar and enables the switch again.
                seekBar?.setEnabled(autoTileSize)
                switchPref?.setEnabled(!autoTileSize)
                // When switching this option on, uncheck the linked switch in case it was on
                if (autoTileSize && switchPref?.isChecked == true) {
                    switchPref.setChecked(false)
                }
            }

            else -> {
                // When switching this option on, uncheck the linked switch and disable the seek bar
                if (newValue as Boolean && switchPref?.isChecked == true) {
                    switchPref.setChecked(false)
                    seekBar?.setEnabled(false)
                }
            }
        }
    }

    companion object {
        private const val MODE_AUTO_TILE_SIZE = 0
    }
}
