/*
 * Toggles image processing from a button: each click asks the fragment whether processing is
 * running, then swaps the icon to the next action and cancels or begins processing.
 */
package app.player

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pro.drasavo.waifu2x.R

class PlayPauseListener(val owner: ProcessingImagesFragment) : View.OnClickListener {
    override fun onClick(view : View) {
        // The listener must be attached only to a FloatingActionButton, since any other view makes
        // this cast throw.
        val playButton = view as FloatingActionButton
        val isProcessing = owner.isProcessing()
        if (isProcessing) {
            playButton.setImageResource(R.drawable.outline_play_arrow_24)
            owner.cancelProcessing()
        } else {
            playButton.setImageResource(R.drawable.outline_pause_24)
            owner.beginProcessing()
        }
    }
}
