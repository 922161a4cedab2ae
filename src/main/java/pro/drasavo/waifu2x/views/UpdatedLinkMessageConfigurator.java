/*
 * Applies the same link setup as LinkMessageConfigurator, tappable and blue; MainActivity uses
 * this singleton instead when the policy was accepted earlier at a version below 2 and the updated
 * text is shown.
 */
package pro.drasavo.waifu2x.views;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;

import l2.a_2;

import o5.l_2;

import p5.g_2;
import p5.h_2;

public final class UpdatedLinkMessageConfigurator extends h_2 implements l_2 {
    public static final UpdatedLinkMessageConfigurator INSTANCE = new UpdatedLinkMessageConfigurator();

    @Override
    public final Object f(Object receiver) {
        a_2 message = (a_2) receiver;
        g_2.f(message, "$this$message");
        message.c.setMovementMethod(LinkMovementMethod.getInstance());
        message.c.setLinkTextColor(Color.BLUE);
        return d5.h_2.a;
    }

    public UpdatedLinkMessageConfigurator() {
        super(1);
    }
}
