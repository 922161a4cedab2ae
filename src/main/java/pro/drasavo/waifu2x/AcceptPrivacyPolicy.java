package pro.drasavo.waifu2x;

import app.shim.kotlin.k_2;

import android.content.SharedPreferences;

import app.dialog.c_2;

import j6.l_2;

import k6.h_2;
import k6.i;

/**
 * Records that the policy was accepted at version 2. commit writes synchronously; MainActivity
 * shows the dialog again while the stored version is below 2.
 */
public final class AcceptPrivacyPolicy extends i implements l_2
{
	public final SharedPreferences sharedPreferences;

	public AcceptPrivacyPolicy(SharedPreferences prefs)
	{
		super(1);
		this.sharedPreferences = prefs;
	}

	@Override
	public final Object i(Object dialogArg)
	{
		h_2.f((c_2)dialogArg, "it");
		SharedPreferences prefs = sharedPreferences;
		h_2.e(prefs, "prefs");
		SharedPreferences.Editor editor = prefs.edit();
		h_2.b(editor, "editor");
		editor.putBoolean("isPrivacyPolicyAcknowledged", true);
		editor.putInt("privacy_policy_version", 2);
		editor.commit();
		return k_2.a;
	}

}
