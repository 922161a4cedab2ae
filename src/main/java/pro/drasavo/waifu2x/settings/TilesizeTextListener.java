package pro.drasavo.waifu2x.settings;

import app.shim.kotlin.k_2;

import android.content.SharedPreferences;

import androidx.preference.SeekBarPreference;

import e2.d_2;

import j6.l_2;

import k6.h_2;
import k6.i;

import pro.drasavo.waifu2x.R;

/**
 * Applies a tile size typed into the dialog to the seek bar and writes it to the store passed in
 * as prefs.
 */
public final class TilesizeTextListener extends i implements l_2 {
    public final b2.c_2 $dialog;
    public final SettingsActivity.SettingsFragment $fragment;
    public final SeekBarPreference $seekBar;
    public final SharedPreferences $prefs;

    public TilesizeTextListener(b2.c_2 dialog, SettingsActivity.SettingsFragment settingsFragment, SeekBarPreference seekBarPreference, SharedPreferences sharedPreferences) {
        super(1);
        this.$dialog = dialog;
        this.$fragment = settingsFragment;
        this.$seekBar = seekBarPreference;
        this.$prefs = sharedPreferences;
    }

    @Override
    public final Object i(Object obj) {
        h_2.f((b2.c_2) obj, "it");
        CharSequence editableText = d_2.d(this.$dialog).getText();
        String tilesizeString = editableText.toString();
        Integer newValue = s6.d_2.y(tilesizeString);
        // Text that parses to null changes nothing.
        if (newValue != null) {
            SettingsActivity.SettingsFragment fragment = this.$fragment;
            SeekBarPreference seekBar = this.$seekBar;
            SharedPreferences prefs = this.$prefs;
            int newTileSize = newValue.intValue();
            // Accepted only with fewer than four characters (e.g. 999 at most) and a value of at
            // least minimal_tilesize. Rejected input is dropped without a message.
            if (editableText.length() < 4 && newTileSize >= fragment.u().getInteger(R.integer.minimal_tilesize)) {
                // Raising the upper bound to at least the new value lets the seek bar hold it.
                seekBar.H(Math.max(newValue.intValue(), fragment.u().getInteger(R.integer.maximum_tilesize)));
                seekBar.I(newValue, true);
                h_2.e(prefs, "w2xPref");

                SharedPreferences.Editor edit = prefs.edit();
                h_2.b(edit, "editor");
                edit.putInt(fragment.x(R.string.tilesize_seekbar_preference), newValue.intValue());
                // commit writes synchronously, so the value is stored before the callback returns.
                edit.commit();
            }
        }
        return k_2.a;

    }
}
