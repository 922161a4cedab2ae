/*
 * Handles settings changes for the settings fragment in one of two modes fixed at construction. In
 * mode 0, when a boolean option is switched on and no save location is stored, it opens a folder
 * picker through the fragment's launcher. Any other mode stores an integer value under the tile
 * size key.
 */
package app.settings.listeners

import android.content.Intent
import android.content.SharedPreferences
import androidx.preference.Preference
import dialog.CrashReportDialog
import preference.PreferenceChangeListener
import java.io.Serializable
import pro.drasavo.waifu2x.R
import pro.drasavo.waifu2x.settings.SettingsActivity

class SettingsChangeListener(
    private val preferences: SharedPreferences,
    private val activity: SettingsActivity.SettingsFragment,
    private val mode: Int
) : PreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Serializable?) {
        when (mode) {
            MODE_SHOW_DIALOG -> {
                // When the option is switched on and no save location is set yet, ask the user to pick a folder
                if (newValue as Boolean && preferences.getString("save_location", "") == "") {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    try {
                        // launch only starts the picker; the chosen folder is not handled in this
                        // method.
                        activity.launcher.launch(intent)
                    } catch (throwable: Throwable) {
                        CrashReportDialog(
                            context = activity.requireContext(),
                            throwable = throwable
                        ).show()
                    }
                }
            }

            else -> {
                // newValue must be an Int in this mode; other types throw.
                val size = newValue as Int
                // Commit synchronously
                val editor = preferences.edit()
                editor.putInt(activity.getString(R.string.tilesize_seekbar_preference), size)
                // The boolean result of commit is not checked.
                editor.commit()
            }
        }
    }

    companion object {
        private const val MODE_SHOW_DIALOG = 0
    }
}
