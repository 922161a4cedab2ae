/*
 * Saves each new tile-size value into the given shared preferences under a key resolved through
 * the fragment's resources, then accepts the change.
 */
package app.settings

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.Preference
import pro.drasavo.waifu2x.R
import pro.drasavo.waifu2x.settings.SettingsActivity

class TileSizeChangeListener(
        val prefs: SharedPreferences,
        val fragment: SettingsActivity.SettingsFragment
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val tileSize = newValue as Int
        // commit = true writes synchronously, so the value is stored before true is returned.
        prefs.edit(commit = true) {
            putInt(
                    fragment.getString(R.string.tilesize_seekbar_preference),
                    tileSize
            )
        }
        return true
    }
}
