/*
 * Hosts MainFragment and collects input images into MainViewModel. On a fresh start, onCreate
 * launches ClearGlideCacheTask, moves the Images and Orig folders under the app's files directory
 * to old_ folders, reads the launch intent and adds MainFragment to content_main. On every
 * creation it then shows a non-cancellable privacy dialog until version 2 of the policy has been
 * acknowledged; agreeing stores that, and PrivacyDismissListener finishes the activity.
 * onNewIntent appends every URI found in an intent's data and clip data to the view model's image
 * list.
 */
package pro.drasavo.waifu2x.views;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.l_2;
import androidx.appcompat.app.e;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.a_2;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.p_2;
import androidx.fragment.app.z;
import androidx.lifecycle.i0_2;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;

import d5.h_2;

import errors.ErrorReport;

import g5.d_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import m3.j_2;

import models.InputImage;
import models.MainViewModel;

import p5.g_2;
import p5.s_2;

import pro.drasavo.waifu2x.R;

import ui.MainFragment;
import ui.ShowErrorRunnable;

import y5.b0_2;
import y5.t_2;

public final class MainActivity extends e {
    public final i0_2 viewModel;
    /**
     * Threshold for the size of A().d in onBackPressed; only a larger size takes the fragment path
     * instead of the default back handling.
     */
    public static final int INITIAL_STATE = 0;

    @Override
    public final void onBackPressed() {

        // A null d list counts as size 0, so the default back handling runs.
        if ((A().d != null ? A().d.size() : 0) > INITIAL_STATE) {
            f0_2 fragmentManager = A();
            g_2.e(fragmentManager, "supportFragmentManager");
            a_2 transaction = new a_2(fragmentManager);
            Iterable fragments = A().c.h();
            g_2.e(fragments, "supportFragmentManager.fragments");

            // All listed fragments go into one transaction, committed once after the loop.
            for (p_2 fragment : (Iterable<p_2>) fragments) {
                transaction.i(fragment);
            }

            transaction.f();
            f0_2 manager = A();
            manager.x(manager.new m_2(-1), false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = this.getLayoutInflater().inflate(R.layout.main, null, false);
        // content_main is looked up only to fail early, with its resource name, if the layout
        // lacks it.
        if ((FragmentContainerView) l_2.D(view, R.id.content_main) == null) {
            String resourceName = view.getResources().getResourceName(R.id.content_main);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayoutCompat root = (LinearLayoutCompat) view;
        g_2.e(root, "binding.root");
        setContentView(root);
        // Only on a fresh start; after a recreation the launch intent is not read again and
        // MainFragment is not added a second time.
        if (savedInstanceState == null) {
            @i5.e(c = "pro.drasavo.waifu2x.views.MainActivity$onCreate$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
            final class ClearGlideCacheTask extends i5.g_2 implements o5.p_2 {

                @Override
                public final Object d(Object scope, Object continuation) {
                    return ((ClearGlideCacheTask) a((t_2) scope, (d_2) continuation)).f(h_2.a);
                }

                @Override
                public final Object f(Object parameters) {
                    l_2.B0(parameters);
                    com.bumptech.glide.a_2 glide = com.bumptech.glide.a_2.b(MainActivity.this.getApplicationContext());
                    glide.getClass();
                    // Glide refuses this clearing on the main thread, so the launch below must
                    // pass a context that runs it elsewhere.
                    if (!j_2.g()) {
                        throw new IllegalArgumentException("You must call this method on a background thread");
                    } else {
                        glide.c.f.a().clear();
                        return h_2.a;
                    }
                }

                ClearGlideCacheTask(d_2<? super ClearGlideCacheTask> completion) {
                    super(completion);
                }

                // Each launch gets a fresh task instance bound to the given completion.
                @Override
                public final d_2<h_2> a(Object value, d_2<?> completion) {
                    return (d_2<h_2>) (d_2) (new ClearGlideCacheTask((d_2) completion));
                }
            }

            // The task is launched without waiting, so the folder handling and fragment setup
            // below run while it executes.
            l_2.b0(l_2.Q((MainViewModel) this.viewModel.a()), b0_2.b, (o5.p_2) (new ClearGlideCacheTask((d_2) null)), 2);
            String[] dirNames = new String[]{"Images", "Orig"};

            // Moves old image folders aside and deletes them
            for (String part : (List<String>) l_2.e0(dirNames)) {
                // For a name such as Images, the live folder is filesDir/Images and the aside
                // folder is filesDir/old_Images.
                File origImageDir = new File(this.getApplicationContext().getFilesDir(), part);
                File oldDir = new File(this.getApplicationContext().getFilesDir(), "old_" + part);
                // A leftover old_ folder is handled before the rename below targets the same path.
                if (oldDir.exists()) {
                    m5.b_2.H0(oldDir);
                }

                if (origImageDir.exists()) {
                    origImageDir.renameTo(oldDir);
                    m5.b_2.H0(oldDir);
                }
            }

            // Sends the launch intent through the same path as later intents, so its images reach
            // the view model.
            this.onNewIntent(this.getIntent());
            f0_2 fragmentManager = A();
            g_2.e(fragmentManager, "supportFragmentManager");
            a_2 transaction = new a_2(fragmentManager);
            transaction.r = true;
            z fragmentFactory = transaction.a;
            if (fragmentFactory == null) {
                throw new IllegalStateException("Creating a Fragment requires that this FragmentTransaction was built with FragmentManager.beginTransaction()");
            }

            if (transaction.b == null) {
                throw new IllegalStateException("The FragmentManager must be attached to itshost to create a Fragment");
            }

            // MainFragment is created by class name through the transaction's factory and placed
            // in content_main.
            transaction.c(R.id.content_main, fragmentFactory.a(MainFragment.class.getName()), null, 1);
            transaction.f();
        }

        SharedPreferences _SharedPreferences;
        // The dialog appears when the policy was never accepted or was accepted at a version below
        // 2; AcknowledgePrivacyAction saving version 2 stops it from appearing again.
        if (!(_SharedPreferences = this.getSharedPreferences(androidx.preference.e.b(this), 0)).getBoolean("isPrivacyPolicyAcknowledged", false) || _SharedPreferences.getInt("privacy_policy_version", 0) < 2) {
            f2.c_2 _MaterialDialog = new f2.c_2(this, f2.d_2.a);
            f2.c_2.e(_MaterialDialog, R.string.privacy_dialog_title, null, 2);
            // First-time users get the full policy text, and users who accepted an older version
            // get the updated text; the link styling is chosen by the same flag.
            Integer p = _SharedPreferences.getBoolean("isPrivacyPolicyAcknowledged", false) ? R.string.updated_privacy_dialog_text : R.string.privacy_dialog_text;
            Object o = (o5.l_2) (!_SharedPreferences.getBoolean("isPrivacyPolicyAcknowledged", false) ? LinkMessageConfigurator.INSTANCE : UpdatedLinkMessageConfigurator.INSTANCE);
            // The agree button runs AcknowledgePrivacyAction with these same preferences.
            f2.c_2.c(_MaterialDialog, p, null, (o5.l_2) o, 2); f2.c_2.d(_MaterialDialog, null, getString(R.string.agree), (o5.l_2) (o = new AcknowledgePrivacyAction(_SharedPreferences)), 1);
            String negativeText = getString(R.string.disagree);

            final class PrivacyDismissListener extends p5.h_2 implements o5.l_2 {
                @Override
                public final Object f(Object dialog) {
                    g_2.f((f2.c_2) dialog, "it");
                    // Ends MainActivity rather than leaving it usable while the policy is
                    // unaccepted.
                    MainActivity.this.finish();
                    return h_2.a;
                }

                PrivacyDismissListener() {
                    super(1);
                }
            }

            o = new PrivacyDismissListener();
            _MaterialDialog.p.add((o5.l_2) o);
            DialogActionButton __MDButton = l_2.F(_MaterialDialog, 2);
            if (negativeText != null || !l_2.a0(__MDButton)) {
                m2.a_2.d(_MaterialDialog, __MDButton, (Integer) null, negativeText, android.R.string.cancel, _MaterialDialog.g, (o5.l_2) null, 32);
            }
            // The back key and outside taps cannot dismiss the dialog, leaving its buttons as the
            // way out.
            _MaterialDialog.setCancelable(false);
            _MaterialDialog.show();
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        i0_2 model = this.viewModel;

        // A failure while reading the intent is caught and shown as an error report on the UI
        // thread instead of crashing the activity.
        try {
            // A null intent adds nothing. Data and clip data are both read with no duplicate
            // check, so a URI present in both is added twice.
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    ((MainViewModel) model.a()).images.add(new InputImage(data));
                }
            }

            if (intent != null) {
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    // Clip items are appended in clip order, after any data URI.
                    for (int index = 0; index < itemCount; index++) {
                        Uri uri = clipData.getItemAt(index).getUri();
                        ArrayList<InputImage> images = ((MainViewModel) model.a()).images;
                        Object companion = InputImage.Companion;
                        g_2.e(uri, "uri");
                        images.add(new InputImage(uri));
                    }
                }
            }
        } catch (Throwable error) {
            ErrorReport report = new ErrorReport(this, error, null, 12);
            this.runOnUiThread(new ShowErrorRunnable(report, 0));
        }
    }

    public MainActivity() {
        ViewModelFactoryProvider factoryProducer = new ViewModelFactoryProvider(this);
        // Builds the MainViewModel holder from three suppliers that each read from this activity
        // when invoked; onCreate and onNewIntent both cast viewModel.a() to MainViewModel.
        this.viewModel = new i0_2<>(s_2.a(MainViewModel.class), new ViewModelStoreProvider(this), factoryProducer, new CreationExtrasProvider(this));
    }
}
