/*
 * Handles the confirm action of the tile-size text dialog. It reads the dialog's input, parses it
 * as an int, and accepts it only if the text is shorter than four characters and the value is at
 * least the minimal tile size. An accepted value raises the seek bar's maximum when needed, sets
 * the bar, and commits the value to the given store under the tile-size key. Any other input is
 * ignored, and invoke always returns Unit.
 */
package pro.drasavo.waifu2x.settings;

import kotlin.Unit;

import android.content.SharedPreferences;

import androidx.preference.SeekBarPreference;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.input.DialogInputExtKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import pro.drasavo.waifu2x.R;

public final class TilesizeTextListener extends Lambda implements Function1 {
    public final MaterialDialog dialog;
    public final SettingsActivity.SettingsFragment fragment;
    public final SeekBarPreference seekBar;
    public final SharedPreferences prefs;

    public TilesizeTextListener(MaterialDialog dialog, SettingsActivity.SettingsFragment settingsFragment, SeekBarPreference seekBarPreference, SharedPreferences sharedPreferences) {
        super(1);
        this.dialog = dialog;
        this.fragment = settingsFragment;
        this.seekBar = seekBarPreference;
        this.prefs = sharedPreferences;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((MaterialDialog) obj, "it");
        CharSequence editableText = DialogInputExtKt.getInputField(this.dialog).getText();
        String tilesizeString = editableText.toString();
        // toIntOrNull gives null for non-numeric text or a value outside the int range, and null
        // skips everything below.
        Integer newValue = StringsKt.toIntOrNull(tilesizeString);
        if (newValue != null) {
            int newTileSize = newValue.intValue();
            // Under four characters means at most three; for example, "999" passes the length
            // check while "1024" is rejected.
            if (editableText.length() < 4 && newTileSize >= fragment.getResources().getInteger(R.integer.minimal_tilesize)) {
                // The larger of the value and the resource maximum becomes the bound, so setValue
                // is not clamped below the typed value.
                seekBar.setMax(Math.max(newValue.intValue(), fragment.getResources().getInteger(R.integer.maximum_tilesize)));
                seekBar.setValue(newValue);
                Intrinsics.checkNotNullExpressionValue(prefs, "w2xPref");

                SharedPreferences.Editor editor = prefs.edit();
                Intrinsics.checkNotNullExpressionValue(editor, "editor");
                editor.putInt(fragment.getString(R.string.tilesize_seekbar_preference), newValue.intValue());
                // commit writes synchronously, so the stored tile size is up to date as soon as
                // this returns.
                editor.commit();
            }
        }
        return Unit.INSTANCE;

    }
}
