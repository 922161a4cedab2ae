/*
 * Runs with the dialog and its current text and decides whether the positive button is enabled.
 * The button is enabled only when the text parses as an integer, is shorter than four characters
 * and is at least the minimal tile size resource. Text that does not parse leaves the button in
 * whatever state it had before. The button change goes to the dialog captured at construction, not
 * to the one passed in.
 */
package pro.drasavo.waifu2x.settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import pro.drasavo.waifu2x.R;

public final class TileSizeInputValidator extends Lambda implements Function2 {
    public final MaterialDialog dialog;
    public final SettingsActivity.SettingsFragment settingsFragment;

    public TileSizeInputValidator(SettingsActivity.SettingsFragment settingsFragment, MaterialDialog materialDialog) {
        super(2);
        this.settingsFragment = settingsFragment;
        this.dialog = materialDialog;
    }

    @Override
    public final Object invoke(Object inputBox, Object text) {
        MaterialDialog materialDialog = (MaterialDialog) inputBox;
        CharSequence charSequence = (CharSequence) text;
        Intrinsics.checkNotNullParameter(materialDialog, "inputBox");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        Integer tilesize = StringsKt.toIntOrNull(charSequence.toString());
        // Empty or non-numeric text makes toIntOrNull return null, so the button is not touched at
        // all.
        if (tilesize != null) {
            // For example, "512" has three characters and is enabled if the minimum is at most
            // 512. "1024" is always disabled because it has four characters, even though it
            // parses.
            DialogActionExtKt.setActionButtonEnabled(dialog, WhichButton.POSITIVE, charSequence.length() < 4 && tilesize.intValue() >= settingsFragment.getResources().getInteger(R.integer.minimal_tilesize));
        }
        return Unit.INSTANCE;
    }
}
