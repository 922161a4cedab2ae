package pro.drasavo.waifu2x;

import app.shim.kotlin.k_2;

import android.text.method.LinkMovementMethod;

import h2.a_2;

import j6.l_2;

import k6.h_2;
import k6.i;

/**
 * Same as PrivacyMessageLinker, used for the updated privacy text: clickable links colored opaque
 * blue.
 */
public final class UpdatedPrivacyMessageLinker extends i implements l_2
{
	public static final UpdatedPrivacyMessageLinker instance = new UpdatedPrivacyMessageLinker();

	public UpdatedPrivacyMessageLinker()
	{
		super(1);
	}

	@Override
	public final Object i(Object messageArg)
	{
		a_2 message = (a_2)messageArg;
		h_2.f(message, "$this$message");
		message.c.setMovementMethod(LinkMovementMethod.getInstance());
		message.c.setLinkTextColor(-16776961);
		return k_2.a;
	}

}
