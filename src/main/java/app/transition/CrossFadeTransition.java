/*
 * Fades a newly loaded drawable into an ImageView over the drawable it currently shows, using a
 * two-layer TransitionDrawable. duration is in milliseconds, and crossFade decides whether the old
 * layer also fades out.
 */
package app.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import imagetransition.ResourceTransition;
import imagetransition.TransitionTarget;

import viewtarget.ViewBoundTarget;

public final class CrossFadeTransition implements ResourceTransition {
  public int duration;
  public boolean crossFade;

  public CrossFadeTransition() {
    // crossFade stays false here.
    this.duration = 300;
  }

  // Only variant 1 sets the default duration; other variants leave both fields at their defaults.
  public CrossFadeTransition(int variant) {
    if (variant != 1) {
      return;
    }
    this.duration = 300;
  }

  public CrossFadeTransition(int duration, boolean crossFade) {
    this.duration = duration;
    this.crossFade = crossFade;
  }

  @Override
  public final boolean onResourceReady(Object current, TransitionTarget obj) {
    Drawable target = (Drawable) current;
    ImageView v = (ImageView) ((ViewBoundTarget) obj).view;
    Drawable initial = v.getDrawable();
    // An empty ImageView starts from transparent, so the first image fades in from nothing.
    Drawable initial2 = initial == null ? new ColorDrawable(Color.TRANSPARENT) : initial;
    Drawable[] drawables = {initial2, target};
    TransitionDrawable animating = new TransitionDrawable(drawables);
    // With crossFade false, the old layer stays fully drawn under the new one while the new one
    // fades in.
    animating.setCrossFadeEnabled(crossFade);
    animating.startTransition(duration);
    v.setImageDrawable((Drawable) animating);
    return true;
  }
}
