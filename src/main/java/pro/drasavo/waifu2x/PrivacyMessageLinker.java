/*
 * Acts as the message-settings callback for both privacy dialog texts; it holds no state, so one
 * shared instance serves every dialog.
 */
package pro.drasavo.waifu2x;

import kotlin.Unit;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;

import com.afollestad.materialdialogs.message.DialogMessageSettings;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Makes links in the privacy message (first or updated text) clickable and colors them blue.
 */
public final class PrivacyMessageLinker extends Lambda implements Function1
{
	public static final PrivacyMessageLinker instance = new PrivacyMessageLinker();

	public PrivacyMessageLinker()
	{
		super(1);
	}

	@Override
	public final Object invoke(Object messageArg)
	{
		DialogMessageSettings message = (DialogMessageSettings)messageArg;
		Intrinsics.checkNotNullParameter(message, "$this$message");
		// Without LinkMovementMethod, link spans are drawn but do not respond to taps.
		message.getMessageTextView().setMovementMethod(LinkMovementMethod.getInstance());
		message.getMessageTextView().setLinkTextColor(Color.BLUE);
		return Unit.INSTANCE;
	}

}
