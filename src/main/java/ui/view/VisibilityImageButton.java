/*
 * Image button, styled by the floating-action-button attribute by default, that remembers the
 * visibility last set from outside. Calls to setVisibilityInternal with fromUser false change what
 * is shown but leave the remembered value unchanged.
 */
package ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import pro.drasavo.waifu2x.R;

public abstract class VisibilityImageButton extends ImageButton {
  public int userSetVisibility = getVisibility();

  public VisibilityImageButton(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.floatingActionButtonStyle);
  }

  public final void setVisibilityInternal(int visibility, boolean fromUser) {
    super.setVisibility(visibility);
    if (fromUser) {
      userSetVisibility = visibility;
    }
  }

  public final int getUserSetVisibility() {
    return userSetVisibility;
  }

  @Override
  public void setVisibility(int visibility) {
    setVisibilityInternal(visibility, true);
  }
}
