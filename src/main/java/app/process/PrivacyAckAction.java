/*
 * Two unrelated one-argument callbacks share this class, chosen by kind. Kind 0 takes a
 * PromptDialog, treats target as SharedPreferences and records that the privacy policy was
 * acknowledged, along with the version number. Any other kind treats target as a ResultFragment,
 * calls d on its result list adapter with version as the argument, and null-checks the Boolean it
 * receives.
 */
package app.process;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import binding.ResultBinding;

import e1.n0_2;

import functions.OneArgFunction;

import prompts.PromptDialog;

import runtime.LambdaBase;

import v4.Check;
import v4.Unit;

public final class PrivacyAckAction extends LambdaBase implements OneArgFunction {
    public final int kind;
    public final Object target;
    /**
     * Stored as the policy version for kind 0, and used as the adapter argument for other kinds.
     */
    public final int version;

    public PrivacyAckAction(int version, int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
        this.version = version;
    }

    @Override
    public final Object invoke(Object result) {
        Unit ret = Unit.INSTANCE;

        switch (kind) {
            case 0: {
                Check.checkParameterNotNull((PromptDialog) result, "it");
                SharedPreferences prefs = ((SharedPreferences) target);

                Check.checkExpressionNotNull(prefs, "prefs");

                SharedPreferences.Editor editor = prefs.edit();

                Check.checkExpressionNotNull(editor, "editor");

                editor.putBoolean("isPrivacyPolicyAcknowledged", true);
                editor.putInt("privacy_policy_version", version);

                // A single synchronous commit stores the flag and the version together.
                editor.commit();

                return ret;
            }
            default: {
                Boolean resultBool = (Boolean) result;
                ResultBinding binding = ((ResultFragment) target).binding;

                // A fragment whose binding is not set fails here before the adapter is touched.
                if (binding == null) {
                    Check.throwUninitialized("binding");
                    throw null;
                }

                n0_2 adapter = ((RecyclerView) binding.resultList).getAdapter();

                if (adapter != null) {
                    adapter.d(version);
                }

                Check.checkExpressionNotNull(resultBool, "it");

                resultBool.booleanValue();
            }
        }

        return ret;
    }
}
