package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import app.actions.ActionButtons
import app.views.ViewState
import com.afollestad.materialdialogs.internal.button.DialogActionButton
import com.afollestad.materialdialogs.internal.main.DialogLayout
import kotlin.math.min
import pro.drasavo.waifu2x.R

object DialogStyler : DialogBehavior {
    @SuppressLint("InflateParams")
    override fun createContentView(creatingContext: Context, window: Window, inflater: LayoutInflater, dialog: MaterialDialog): ViewGroup = inflater.inflate(
            R.layout.md_dialog_base, null, false
    ) as ViewGroup

    override fun getDialogLayout(root: ViewGroup) = root as DialogLayout

    override fun getThemeResId(dark: Boolean) = if (dark) R.style.MD_Dark else R.style.MD_Light

    override fun adjustWindowSize(context: Context, window: Window, view: DialogLayout, w: Int?) {
        // A width of 0 leaves the window as it is
        if (w == 0) return
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Without a window manager the size is left unchanged, but the soft input mode has already
        // been set.
        val wm = window.windowManager ?: return
        val res = context.resources
        val screenSize = Point()
        wm.defaultDisplay.getSize(screenSize)
        val (screenWidth, screenHeight) = screenSize
        // Margins apply on both sides, e.g. a 2000 px screen with 24 px margins allows 1952 px.
        view.maxHeight = screenHeight - res.getDimensionPixelSize(R.dimen.md_dialog_vertical_margin) * 2
        val lp = WindowManager.LayoutParams()
        // Copies the current attributes so only the width changes.
        lp.copyFrom(window.attributes)
        val maxWidth = screenWidth - res.getDimensionPixelSize(R.dimen.md_dialog_horizontal_margin) * 2
        // A null width uses the max-width dimension, capped to the screen minus both margins, e.g.
        // min(560, 1080 - 2*32) = 560.
        lp.width = min(w ?: res.getDimensionPixelSize(R.dimen.md_dialog_max_width), maxWidth)
        window.attributes = lp
    }

    override fun onDismiss() = false

    override fun focusButton(dialog: MaterialDialog) {
        // Focus the positive action button (2) if it qualifies, else the negative one (1)
        ActionButtons.getActionButton(dialog, 2).let {
            if (ViewState.isEnabled(it)) {
                // Focus is posted so it is requested on a later pass of the UI thread rather than
                // inside this call.
                it.post(PositiveButtonFocus(it))
                // Returning here ensures only one button receives focus.
                return
            }
        }
        ActionButtons.getActionButton(dialog, 1).let {
            if (ViewState.isEnabled(it)) {
                it.post(NegativeButtonFocus(it))
            }
        }
    }

    override fun applyBackgroundCorners(view: DialogLayout, bg: Int, round: Float) {
        view.setCornerRadii(floatArrayOf(round, round, round, round, 0f, 0f, 0f, 0f))

        val shapeDrawable = GradientDrawable()
        // The drawable rounds all four corners with the same radius, independent of the radii
        // passed to the view.
        shapeDrawable.cornerRadius = round
        shapeDrawable.setColor(bg)

        view.background = shapeDrawable
    }

    override fun onDialogCreated(dialog: MaterialDialog) = Unit

    class PositiveButtonFocus(val button: DialogActionButton) : Runnable {
        override fun run() {
            button.requestFocus()
        }
    }

    class NegativeButtonFocus(val button: DialogActionButton) : Runnable {
        override fun run() {
            button.requestFocus()
        }
    }
}
