/*
 * One listener class for three uses, chosen by kind. Kinds 0 and 1 save the new checked state to a
 * SharedPreferences target under "TTA" or "GPU". Any other kind passes the change on to the
 * listener held in a Chip target's q field.
 */
package app.process;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    // 0 stores the TTA switch, 1 the GPU switch, anything else forwards to the chip's listener
    public final int kind;
    /**
     * For kinds 0 and 1 this must be a SharedPreferences or null, and for any other kind a Chip. A
     * mismatched type fails with ClassCastException when the switch changes, not at construction.
     */
    public final Object target;

    public SwitchCheckListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0:
                SharedPreferences sharedPreferences = (SharedPreferences) this.target;
                int fragmentIndex = MainFragment.fragmentIndex;
                // A null store makes the toggle do nothing; otherwise commit() writes
                // synchronously on the calling thread.
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                    v4.f_2.e(editorEdit, "editor");
                    editorEdit.putBoolean("TTA", isChecked);
                    editorEdit.commit();
                    return;
                }
                return;
            case 1:
                SharedPreferences sharedPreferences2 = (SharedPreferences) this.target;
                int fragmentIndex2 = MainFragment.fragmentIndex;
                if (sharedPreferences2 != null) {
                    SharedPreferences.Editor editorEdit2 = sharedPreferences2.edit();
                    v4.f_2.e(editorEdit2, "editor");
                    editorEdit2.putBoolean("GPU", isChecked);
                    editorEdit2.commit();
                    return;
                }
                return;
            default:
                Chip chip = (Chip) this.target;
                // The forwarded call passes the same buttonView and state, and nothing happens
                // while the chip's q is null.
                CompoundButton.OnCheckedChangeListener listener = chip.q;
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                break;
        }
    }
}
