/*
 * Handles the save button. The tapped view is unclickable while saveAllImages runs and clickable
 * again afterwards, and the images are saved against the view given to the constructor, not the
 * tapped one.
 */
package app.player;

import android.view.View;

import pro.drasavo.waifu2x.ResultImagesFragment;

public final class ResultSaveClickListener implements View.OnClickListener {
    public final ResultImagesFragment fragment;
    public final View view;

    @Override
    public final void onClick(View it) {
        it.setClickable(false);
        ResultImagesFragment resultImagesFragment = fragment;
        resultImagesFragment.saveAllImages(view);
        it.setClickable(true);
    }

    public ResultSaveClickListener(ResultImagesFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
