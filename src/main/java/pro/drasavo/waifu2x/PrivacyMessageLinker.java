package pro.drasavo.waifu2x;

import app.shim.kotlin.k_2;

import android.text.method.LinkMovementMethod;

import h2.a_2;

import j6.l_2;

import k6.h_2;
import k6.i;

/**
 * Makes links in the privacy message clickable and colors them opaque blue (-16776961).
 */
public final class PrivacyMessageLinker extends i implements l_2
{
	public static final PrivacyMessageLinker instance = new PrivacyMessageLinker();

	public PrivacyMessageLinker()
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
