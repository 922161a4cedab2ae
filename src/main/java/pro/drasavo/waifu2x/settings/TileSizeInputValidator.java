package pro.drasavo.waifu2x.settings;

import app.dialog.c_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pro.drasavo.waifu2x.R;

import s6.d_2;

/**
 * Re-evaluates the typed tile size each time it is called with the current text.
 */
public final class TileSizeInputValidator extends Lambda implements Function2 {
    public final c_2 $this_with;
    public final SettingsActivity.SettingsFragment $this_onTileSizePreferenceClick;

    public TileSizeInputValidator(SettingsActivity.SettingsFragment settingsFragment, c_2 materialDialog) {
        super(2);
        $this_onTileSizePreferenceClick = settingsFragment;
        $this_with = materialDialog;
    }

    @Override
    public final Object invoke(Object inputBox, Object text) {
        c_2 materialDialog = (c_2) inputBox;
        CharSequence charSequence = (CharSequence) text;
        Intrinsics.checkNotNullParameter(materialDialog, "inputBox");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        Integer tilesize = d_2.y(charSequence.toString());
        // A null result leaves the previous state as it was.
        if (tilesize != null) {
            SettingsActivity.SettingsFragment settingsFragment = $this_onTileSizePreferenceClick;
            c_2 materialDialog2 = $this_with;
            tilesize.intValue();
            // Text is accepted only if it has fewer than 4 characters and is at least
            // minimal_tilesize. For example, "512" passes when the minimum is at most 512, but
            // "1024" and "0064" fail on length.
            a1.h_2.f(materialDialog2, charSequence.length() < 4 && tilesize.intValue() >= settingsFragment.getResources().getInteger(R.integer.minimal_tilesize));
        }
        return Unit.INSTANCE;
    }
}
