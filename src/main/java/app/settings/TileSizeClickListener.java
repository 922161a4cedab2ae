package app.settings;

import android.content.SharedPreferences;
import android.text.InputType;

import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import kotlin.jvm.internal.Intrinsics;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;
import com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.settings.SettingsActivity;
import pro.drasavo.waifu2x.settings.TileSizeConfirmHandler;
import pro.drasavo.waifu2x.settings.TileSizeInputValidator;
import pro.drasavo.waifu2x.settings.TilesizeTextListener;

/**
 * Builds and shows a numeric input dialog prefilled with the seek bar's value. The dismiss and
 * confirm handlers get the seek bar and shared preferences so they can act on the entered value.
 */
public final class TileSizeClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity.SettingsFragment settingsFragment;

    public final SeekBarPreference seekBarPreference;

    public final SharedPreferences sharedPreferences;

    public TileSizeClickListener(SettingsActivity.SettingsFragment settingsFragment, SeekBarPreference seekBarPreference, SharedPreferences sharedPreferences) {
        this.settingsFragment = settingsFragment;
        this.seekBarPreference = seekBarPreference;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final SettingsActivity.SettingsFragment settingsFragment = this.settingsFragment;
        final SeekBarPreference seekBarPreference = this.seekBarPreference;
        final SharedPreferences sharedPreferences = this.sharedPreferences;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        MaterialDialog dialog = new MaterialDialog(settingsFragment.requireContext(), ModalDialog.INSTANCE);
        dialog.title(Integer.valueOf(R.string.tilesize_seekbar_title), null);
        String prefillText = String.valueOf(seekBarPreference.getValue());
        Integer hintText = R.string.tilesize_seekbar_input_hint;
        // The same three-character limit goes to both the input counter and the change handler.
        Integer maxInputLength = 3;
        TileSizeInputValidator inputValidator = new TileSizeInputValidator(settingsFragment, dialog);

        // Numeric input with the hint and prefill above; the validator runs on every text change
        // rather than waiting for the positive button.
        DialogInputExtKt.input(dialog, null, hintText, prefillText, null, InputType.TYPE_CLASS_NUMBER, maxInputLength, false, false, inputValidator);
        TilesizeTextListener dismissListener = new TilesizeTextListener(dialog, settingsFragment, seekBarPreference, sharedPreferences);
        DialogCallbackExtKt.onDismiss(dialog, dismissListener);
        // Attaches TileSizeConfirmHandler to the positive button, which input() created if the
        // dialog had no buttons.
        dialog.positiveButton(null, null, new TileSizeConfirmHandler(dialog, seekBarPreference, settingsFragment, sharedPreferences));
        dialog.show();
        return true;
    }
}
