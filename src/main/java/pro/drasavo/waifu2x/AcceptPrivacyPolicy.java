/*
 * Records the user's acceptance of the privacy policy when run as a dialog button callback,
 * storing the acknowledged flag and policy version 2 in the preferences it was built with.
 */
package pro.drasavo.waifu2x;

import kotlin.Unit;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AcceptPrivacyPolicy extends Lambda implements Function1
{
	public final SharedPreferences sharedPreferences;

	public AcceptPrivacyPolicy(SharedPreferences prefs)
	{
		super(1);
		this.sharedPreferences = prefs;
	}

	@Override
	public final Object invoke(Object dialogArg)
	{
		Intrinsics.checkNotNullParameter((MaterialDialog)dialogArg, "it");
		SharedPreferences prefs = sharedPreferences;
		Intrinsics.checkNotNullExpressionValue(prefs, "prefs");
		SharedPreferences.Editor editor = prefs.edit();
		Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
		editor.putBoolean("isPrivacyPolicyAcknowledged", true);
		// Version 2 is the threshold MainActivity compares against, so storing it stops the dialog
		// from showing again on later launches.
		editor.putInt("privacy_policy_version", 2);
		// commit writes the change synchronously, so it is on disk before the dialog closes.
		editor.commit();
		return Unit.INSTANCE;
	}

}
