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

/**
 * Runs when the tile size entry is confirmed. It applies the typed number to the seek bar
 * preference and stores it under the tilesize_seekbar_preference key.
 */
public final class TileSizeConfirmHandler extends Lambda implements Function1 {
    public final SharedPreferences $w2xPref;
    public final SettingsActivity.SettingsFragment $this_onTileSizePreferenceClick;
    public final MaterialDialog $this_with;
    public final SeekBarPreference $this_apply;

    public TileSizeConfirmHandler(MaterialDialog materialDialog, SeekBarPreference seekBarPreference, SettingsActivity.SettingsFragment settingsFragment, SharedPreferences sharedPreferences) {
        super(1);
        $this_with = materialDialog;
        $this_apply = seekBarPreference;
        $this_onTileSizePreferenceClick = settingsFragment;
        $w2xPref = sharedPreferences;
    }

    @Override
    public final Object invoke(Object it) {
        Intrinsics.checkNotNullParameter((MaterialDialog) it, "it");

        // parseInt throws NumberFormatException on empty or non-numeric text, so only integer text
        // may reach this point.
        int userInput = Integer.parseInt(DialogInputExtKt.getInputField($this_with).getText().toString());
        // the seek bar's maximum grows to fit a user input above the default maximum
        $this_apply.setMax(Math.max(userInput, $this_onTileSizePreferenceClick.getResources().getInteger(R.integer.maximum_tilesize)));
        $this_apply.setValue(userInput);
        SharedPreferences sharedPreferences = $w2xPref;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "w2xPref");
        Fragment fragment = $this_onTileSizePreferenceClick;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putInt(fragment.getString(R.string.tilesize_seekbar_preference), userInput);
        // commit() writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
        return Unit.INSTANCE;
    }
}
