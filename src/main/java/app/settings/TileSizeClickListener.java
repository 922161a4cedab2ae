package app.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import actions.ActionButtons;
import callbacks.DismissListenerRelay;
import callbacks.ListenerCalls;
import callbacks.ShowListenerRelay;
import checks.RuntimeChecks;
import app.dialog.DialogStyler;
import dialog.StyledDialog;
import input.InputChangeHandler;
import input.InputFields;
import input.InputPreShowAction;
import input.PrefillSelection;
import limits.InputLimits;
import util.TextChangeWatcher;
import util.ViewColors;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout;
import com.google.android.material.textfield.TextInputLayout;

import views.DialogInputLayout;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.settings.SettingsActivity;
import pro.drasavo.waifu2x.settings.TileSizeConfirmHandler;
import pro.drasavo.waifu2x.settings.TileSizeInputValidator;
import pro.drasavo.waifu2x.settings.TilesizeTextListener;

/**
 * Builds and shows a numeric input dialog prefilled with the seek bar's T value. The dismiss and
 * confirm handlers get the seek bar and shared preferences so they can act on the entered value.
 */
public final class TileSizeClickListener implements Preference.e_2 {
    public final SettingsActivity.SettingsFragment settingsActivity;

    public final SeekBarPreference seekBarPreference;

    public final SharedPreferences sharedPreferences;

    public TileSizeClickListener(SettingsActivity.SettingsFragment settingsActivity, SeekBarPreference seekBarPreference, SharedPreferences sharedPreferences) {
        this.settingsActivity = settingsActivity;
        this.seekBarPreference = seekBarPreference;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public final void a(Preference preference) {
        final SettingsActivity.SettingsFragment settingsActivity = this.settingsActivity;
        final SeekBarPreference seekBarPreference = this.seekBarPreference;
        final SharedPreferences sharedPreferences = this.sharedPreferences;
        int i = SettingsActivity.SettingsFragment.classInit;
        RuntimeChecks.checkParameterNotNull(settingsActivity, "this$0");
        StyledDialog dialog = new StyledDialog(settingsActivity.Y(), DialogStyler.INSTANCE);
        StyledDialog.applyTitle(dialog, Integer.valueOf(R.string.tilesize_seekbar_title), null, 2);
        String prefillText = String.valueOf(seekBarPreference.T);
        Integer hintText = R.string.tilesize_seekbar_input_hint;
        // The same three-character limit goes to both the input counter and the change handler.
        Integer maxInputLength = 3;
        TileSizeInputValidator inputValidator = new TileSizeInputValidator(settingsActivity, dialog);

        TextInputLayout inputLayout;
        DialogInputLayout.inflateCustomView(dialog, R.layout.md_dialog_stub_input, false, 62);
        InputPreShowAction preShowAction = new InputPreShowAction(dialog);
        dialog.preShowListeners.add(preShowAction);
        DialogActionButtonLayout buttonsLayout = dialog.dialogLayout.getButtonsLayout();
        DialogActionButton[] visibleButtons;
        boolean hasVisibleButtons;
        // A missing buttons layout or a null array counts as no visible buttons.
        if (buttonsLayout != null && (visibleButtons = buttonsLayout.getVisibleButtons()) != null) {
            hasVisibleButtons = visibleButtons.length != 0;
        } else {
            hasVisibleButtons = false;
        }
        // A dialog without any visible button gets an OK button
        if (!hasVisibleButtons) {
            StyledDialog.applyPositiveButton(dialog, Integer.valueOf(android.R.string.ok), null, null, 6);
        }

        dialog.windowContext.getResources();
        EditText editText2 = InputFields.inputField(dialog);
        String str = prefillText;
        if (str == null) {
            str = "";
        }
        // Only non-empty text is prefilled and gets the selection show-listener. An empty prefill
        // leaves the field and listeners untouched.
        if (str.length() > 0) {
            editText2.setText(str);
            PrefillSelection counterWatcher = new PrefillSelection(editText2, str);
            dialog.showListeners.add(counterWatcher);
            // If the dialog is already showing, onShow will not fire again, so the show listeners
            // run immediately.
            if (dialog.isShowing()) {
                ListenerCalls.invokeAll(dialog.showListeners, dialog);
            }
            // Routes the platform show event to every listener in showListeners, not just the last
            // one added.
            dialog.setOnShowListener(new ShowListenerRelay(dialog));
        }
        // With no prefill text, the positive button starts disabled so an empty value cannot be
        // confirmed.
        ActionButtons.setPositiveEnabled(dialog, str.length() > 0);
        Resources resources2 = dialog.windowContext.getResources();
        EditText editText3 = InputFields.inputField(dialog);
        if (hintText != null) {
            InputFields.inputLayout(dialog).setHint(resources2.getString(hintText.intValue()));
        } else {
            InputFields.inputLayout(dialog).setHint(null);
        }
        // 2 is InputType.TYPE_CLASS_NUMBER, which gives a numeric keyboard.
        editText3.setInputType(2);
        ViewColors.INSTANCE.applyTextColors(editText3, dialog.windowContext, R.attr.md_color_content, R.attr.md_color_hint);
        Typeface self = dialog.bodyFont;
        if (self != null) {
            editText3.setTypeface(self);
        }
        // maxInputLength is fixed at 3 here, so the counter is always enabled.
        boolean maxInputLengthSet = maxInputLength != null;
        if (maxInputLengthSet) {
            inputLayout = InputFields.inputLayout(dialog);
            inputLayout.setCounterEnabled(true);
            inputLayout.setCounterMaxLength(maxInputLength);
            InputLimits.invalidateMaxLength(dialog, false);
        }
        EditText editText4 = InputFields.inputField(dialog);
        // Every text change goes through this handler with the same length limit and
        // TileSizeInputValidator.
        InputChangeHandler lengthCallback = new InputChangeHandler(dialog, false, maxInputLength, false, inputValidator);
        TextChangeWatcher textWatcher = new TextChangeWatcher(lengthCallback);
        editText4.addTextChangedListener(textWatcher);
        TilesizeTextListener dismissListener = new TilesizeTextListener(dialog, settingsActivity, seekBarPreference, sharedPreferences);
        dialog.dismissListeners.add(dismissListener);
        // The relay forwards the platform dismiss event to the dismissListeners list, which now
        // contains the tile-size listener.
        dialog.setOnDismissListener(new DismissListenerRelay(dialog));
        // Attaches TileSizeConfirmHandler to the positive button, which may have been created by
        // the OK-button step above.
        StyledDialog.applyPositiveButton(dialog, null, null, new TileSizeConfirmHandler(dialog, seekBarPreference, settingsActivity, sharedPreferences), 3);
        dialog.show();
    }
}
