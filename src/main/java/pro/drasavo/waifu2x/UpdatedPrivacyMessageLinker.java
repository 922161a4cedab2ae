package pro.drasavo.waifu2x;

import kotlin.Unit;

import android.text.method.LinkMovementMethod;

import com.afollestad.materialdialogs.message.DialogMessageSettings;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Same as PrivacyMessageLinker, used for the updated privacy text: clickable links colored opaque
 * blue.
 */
public final class UpdatedPrivacyMessageLinker extends Lambda implements Function1
{
	public static final UpdatedPrivacyMessageLinker instance = new UpdatedPrivacyMessageLinker();

	public UpdatedPrivacyMessageLinker()
	{
		super(1);
	}

	@Override
	public final Object invoke(Object messageArg)
	{
		DialogMessageSettings message = (DialogMessageSettings)messageArg;
		Intrinsics.checkNotNullParameter(message, "$this$message");
		message.getMessageTextView().setMovementMethod(LinkMovementMethod.getInstance());
		message.getMessageTextView().setLinkTextColor(-16776961);
		return Unit.INSTANCE;
	}

}
