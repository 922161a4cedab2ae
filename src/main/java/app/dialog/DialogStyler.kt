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
import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.internal.main.DialogLayout
import kotlin.math.min
import pro.drasavo.waifu2x.R

object DialogStyler : DialogBehavior {
    @SuppressLint("InflateParams")
    override fun createView(creatingContext: Context, window: Window, inflater: LayoutInflater, dialog: MaterialDialog): ViewGroup = inflater.inflate(
            R.layout.md_dialog_base, null, false
    ) as ViewGroup

    override fun getDialogLayout(root: ViewGroup) = root as DialogLayout

    override fun getThemeRes(dark: Boolean) = if (dark) R.style.MD_Dark else R.style.MD_Light

    override fun setWindowConstraints(context: Context, window: Window, view: DialogLayout, w: Int?) {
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

    // Focuses the negative action button if visible, else the positive one (posted to a later
    // pass of the UI thread)
    override fun onPostShow(dialog: MaterialDialog) = ModalDialog.onPostShow(dialog)

    override fun setBackgroundColor(view: DialogLayout, bg: Int, round: Float) {
        view.cornerRadii = floatArrayOf(round, round, round, round, 0f, 0f, 0f, 0f)

        val shapeDrawable = GradientDrawable()
        // The drawable rounds all four corners with the same radius, independent of the radii
        // passed to the view.
        shapeDrawable.cornerRadius = round
        shapeDrawable.setColor(bg)

        view.background = shapeDrawable
    }

    override fun onPreShow(dialog: MaterialDialog) = Unit
}
