/*
 * Stores a switch's checked state as the boolean "GPU" preference, which
 * ProcessingOptionsDialogCallback later reads (defaulting to true) to set each task's device to
 * "GPU" or "CPU".
 */
package app.player;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class GpuSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SharedPreferences preferences;

    public GpuSwitchListener(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences sharedPreferences = this.preferences;
        // With null preferences the toggle is ignored and nothing is stored.
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
            editor.putBoolean("GPU", isChecked);
            // commit() writes synchronously on the calling thread, so the value is on disk before
            // the listener returns.
            editor.commit();
        }
    }
}
