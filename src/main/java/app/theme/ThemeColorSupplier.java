/*
 * Returns a color resolved from the context each time it is invoked. Variant 0 gives the
 * colorPrimary value obtained through l0_2.t, and any other variant gives the same color with its
 * alpha replaced by a 12% value. invoke boxes the int result.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;

import androidx.lifecycle.l0_2;

import functions.NoArgFunction;

import pro.drasavo.waifu2x.R;

import runtime.LambdaBase;

public final class ThemeColorSupplier extends LambdaBase implements NoArgFunction {
    public final int variant;
    public final Context context;

    public ThemeColorSupplier(Context context, int variant) {
        super(0);
        this.variant = variant;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return resolveColor();
            default:
                return resolveColor();
        }
    }

    public final int resolveColor() {
        switch (variant) {
            case 0: {
                return l0_2.t(l0_2.n, this.context, null, R.attr.colorPrimary, null, 10);
            }
            default: {
                int base = l0_2.t(l0_2.n, this.context, null, R.attr.colorPrimary, null, 10);
                // primary color at 12% opacity
                int alpha = (int) (255 * 0.12F);
                // Keeps the primary color's red, green and blue and drops its own alpha.
                return Color.argb(alpha, Color.red(base), Color.green(base), Color.blue(base));
            }
        }
    }
}
