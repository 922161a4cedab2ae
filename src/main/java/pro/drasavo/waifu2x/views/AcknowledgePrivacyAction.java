/*
 * Runs when the privacy dialog's agree button is pressed and records in the given preferences that
 * the policy was acknowledged, and at which version; MainActivity shows the dialog again while
 * either value is missing or the version is below 2.
 */
package pro.drasavo.waifu2x.views;

import android.content.SharedPreferences;

import f2.c_2;

import o5.l_2;

import p5.g_2;
import p5.h_2;

public final class AcknowledgePrivacyAction extends h_2 implements l_2 {
    public final SharedPreferences preferences;

    @Override
    public final Object f(Object dialog) {
        g_2.f((c_2) dialog, "it");
        SharedPreferences prefs = this.preferences;
        g_2.e(prefs, "prefs");
        SharedPreferences.Editor editor = prefs.edit();
        g_2.e(editor, "editor");
        editor.putBoolean("isPrivacyPolicyAcknowledged", true);
        editor.putInt("privacy_policy_version", 2);
        editor.commit();
        return d5.h_2.a;
    }

    public AcknowledgePrivacyAction(SharedPreferences preferences) {
        super(1);
        this.preferences = preferences;
    }
}
