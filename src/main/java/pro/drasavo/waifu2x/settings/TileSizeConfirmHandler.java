/*
 * Takes the tile size typed into the dialog's input field, applies it to the seek bar, and saves
 * it in the shared preferences under the tile-size key. It runs as a one-argument Kotlin function.
 * Its argument is only null-checked. The text is read from the dialog captured in the constructor.
 */
package pro.drasavo.waifu2x.settings;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.SeekBarPreference;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.input.DialogInputExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pro.drasavo.waifu2x.R;

public final class TileSizeConfirmHandler extends Lambda implements Function1 {
    public final SharedPreferences prefs;
    public final SettingsActivity.SettingsFragment settingsFragment;
    public final MaterialDialog dialog;
    public final SeekBarPreference seekBar;

    public TileSizeConfirmHandler(MaterialDialog materialDialog, SeekBarPreference seekBarPreference, SettingsActivity.SettingsFragment settingsFragment, SharedPreferences sharedPreferences) {
        super(1);
        this.dialog = materialDialog;
        this.seekBar = seekBarPreference;
        this.settingsFragment = settingsFragment;
        this.prefs = sharedPreferences;
    }

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((MaterialDialog) it, "it");

        // Integer.parseInt throws NumberFormatException when the text is empty or not a decimal
        // integer, so the field must hold digits when this runs.
        int userInput = Integer.parseInt(DialogInputExtKt.getInputField(dialog).getText().toString());
        // the seek bar's maximum grows to fit a user input above the default maximum
        seekBar.setMax(Math.max(userInput, settingsFragment.getResources().getInteger(R.integer.maximum_tilesize)));
        // The maximum is set first because SeekBarPreference clamps a value to its current
        // maximum. For example, with a default maximum of 400 and an input of 600, the maximum
        // becomes 600 before 600 is applied.
        seekBar.setValue(userInput);
        SharedPreferences sharedPreferences = prefs;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "w2xPref");
        Fragment fragment = settingsFragment;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        // The preference key comes from a string resource, so readers of the tile size must use
        // the same resource to find this value.
        editor.putInt(fragment.getString(R.string.tilesize_seekbar_preference), userInput);
        // commit() writes synchronously and returns whether it succeeded, and that result is
        // ignored here.
        editor.commit();
        // Unit is returned because a Kotlin Function1 must produce a value even when it only has
        // side effects.
        return Unit.INSTANCE;
    }
}
