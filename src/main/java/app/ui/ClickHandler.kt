/*
 * Routes clicks from several controls through one listener, with the kind code deciding the action
 * and the type that the target is cast to. A kind and target that do not match fail with a
 * ClassCastException on click.
 */
package app.ui

import android.text.method.PasswordTransformationMethod
import android.view.View
import app.control.ControlPanel
import app.job.JobRunner
import app.process.ProcessingFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pro.drasavo.waifu2x.R

/** Shared click listener; [kind] selects which action is applied to [target]. */
class ClickHandler(
        val kind: Int,
        val target: Any
) : View.OnClickListener {

    /**
     * Only kind 3 reads the clicked view, which must then be a FloatingActionButton; the other
     * kinds ignore it, even when it is null.
     */
    override fun onClick(clickedView: View?) {
        when (kind) {
            0 -> {
                // The field is told it was cleared only when it has an edit text.
                val field = target as InputField
                field.editText?.also { editText ->
                    editText.text?.clear()
                    field.onCleared()
                }
            }
            1 -> (target as ImageViewHolder).toggle()
            2 -> (target as PasswordToggle).let { toggle ->
                toggle.textView?.let { editText ->
                    val selectionEnd = editText.selectionEnd
                    editText.transformationMethod =
                        if (editText.transformationMethod is PasswordTransformationMethod) {
                            null
                        } else {
                            PasswordTransformationMethod.getInstance()
                        }
                    // The selection end is read before the swap and restored after it; a negative
                    // value means there is no selection, so restoring is skipped.
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd)
                    }
                    toggle.refresh()
                }
            }
            3 -> {
                val fragment = target as ProcessingFragment
                val fab = clickedView as FloatingActionButton
                // The icon shows what the next click will do: play after cancelling, pause after
                // starting.
                if (fragment.isProcessing()) {
                    fab.setImageResource(R.drawable.outline_play_arrow_24)
                    if (fragment.isProcessing()) JobRunner.cancel(fragment.processJob)
                } else {
                    fab.setImageResource(R.drawable.outline_pause_24)
                    fragment.startProcessing()
                }
            }
            else -> {
                // Any kind other than 0 to 3 lands here: it clicks the panel's toggle view if
                // there is one, then stops the controller.
                val panel = target as ControlPanel
                panel.toggleHolder.view?.callOnClick()
                panel.controller.stop()
            }
        }
    }
}
