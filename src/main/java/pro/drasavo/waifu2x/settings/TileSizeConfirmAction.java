/*
 * Applies a tile size typed into a dialog: invoke parses the dialog's text as an integer, updates
 * the seek bar preference with that value and with a limit no lower than the maximum_tilesize
 * resource, then stores it under the tile-size preference key and returns Unit.
 */
package pro.drasavo.waifu2x.settings;

import android.content.SharedPreferences;

import androidx.preference.SeekBarPreference;

import e2.Dialog;

import f5.UnaryFunction;

import g5.FunctionBase;

import pro.drasavo.waifu2x.R;

import v4.Unit;

public final class TileSizeConfirmAction extends FunctionBase implements UnaryFunction {

    public final Dialog inputBox;
    public final SeekBarPreference seekBarPreference;
    public final SettingsActivity.SettingsFragment activity;
    public final SharedPreferences preferences;

    public TileSizeConfirmAction(SharedPreferences preferences, SeekBarPreference seekBarPreference,
                                 Dialog inputBox, SettingsActivity.SettingsFragment activity) {
        super(1);
        this.inputBox = inputBox;
        this.seekBarPreference = seekBarPreference;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public final Object invoke(Object o) {
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text, so in that
        // case neither the seek bar nor the preferences change.
        int tileSize = Integer.parseInt(
                com.bumptech.glide.d_2.i(inputBox).getText().toString());
        // A typed tile size above the default maximum raises the seek bar's limit
        int newLimit = Math.max(tileSize,
                this.activity.l().getInteger(R.integer.maximum_tilesize));
        // With maximum_tilesize at 400, typing 1000 gives a limit of 1000, while typing 200 keeps
        // 400.
        seekBarPreference.A(newLimit);
        seekBarPreference.B(tileSize, true);

        SharedPreferences preferences = this.preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.activity.m(R.string.tilesize_seekbar_preference), tileSize);
        // commit writes synchronously, and its boolean success result is ignored.
        editor.commit();
        return Unit.INSTANCE;
    }
}
