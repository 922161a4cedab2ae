package common

import android.content.Context
import android.util.Log
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import pro.drasavo.waifu2x.R

/**
 * The crash report: shows [throwable] to the user in a dialog. [callback] runs when the dialog is
 * closed.
 */
class ErrorDialog(
        private val context: Context,
        private val throwable: Throwable,
        private val callback: (() -> Unit)? = null
) {
    /** Logs the throwable, then shows it. */
    fun report() {
        Log.e("ErrorDialog", "reported", throwable)
        show()
    }

    fun show() {
        MaterialDialog(context).show {
            title(R.string.error_dialog_title)
            message(text = throwable.toString())
            positiveButton(R.string.ok)
            onDismiss { callback?.invoke() }
        }
    }
}
