/*
 * Robolectric tests of how MainActivity starts from a share or view intent and handles the privacy
 * dialog. Shared or viewed image URIs become image tasks in the selection screen whether or not
 * the dialog is up. The stored isPrivacyPolicyAcknowledged flag and privacy_policy_version value
 * decide whether the dialog shows and which text it carries. Agreeing stores version 2, and
 * disagreeing finishes the activity. The main looper is idled after each step so that work the
 * activity posts has run before anything is asserted.
 */
package pro.drasavo.waifu2x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import app.player.SelectImagesFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import imagetask.ImageTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates a three-byte file in the temporary folder and returns its file URI. The tests only
     * compare task names and source URIs, so the bytes are never decoded.
     */
    private Uri image(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return Uri.fromFile(file);
    }

    /**
     * Formats each task as its default name, a space and its source URI, for example "a.png "
     * followed by the file URI of a.png. One list comparison then checks the task count, their
     * order and where each came from.
     */
    private static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (ImageTask task : activity.getImageTasksViewModel().imageTasks) {
            names.add(task.defaultName + " " + task.sourceUri);
        }
        return names;
    }

    /**
     * Takes the dialog Robolectric recorded last and asserts that it is showing and that its
     * message equals the given string resource. This lets a caller tell the first-start text from
     * the updated-policy text.
     */
    private static MaterialDialog privacyDialog(MainActivity activity, int textId) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.md_text_message);
        assertEquals(activity.getText(textId).toString(), message.getText().toString());
        return dialog;
    }

    /**
     * With nothing stored, two shared images still reach the selection screen behind the dialog.
     * The positive button closes the dialog, keeps the activity running and stores the flag with
     * version 2.
     */
    @Test
    public void firstStartShowsPrivacyDialogOverSharedImages_agreeStoresIt_andNoDialogAfter() throws Exception {
        Uri a = image("a.png");
        Uri b = image("b.png");
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setClipData(new ClipData("images", new String[]{"image/*"}, new ClipData.Item(a)));
        intent.getClipData().addItem(new ClipData.Item(b));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Runs the work posted during setup, which fills the task list and shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof SelectImagesFragment);
        List<String> shared = List.of("a.png " + a, "b.png " + b);
        assertEquals(shared, names(activity));
        MaterialDialog dialog = privacyDialog(activity, R.string.privacy_dialog_text);

        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("isPrivacyPolicyAcknowledged", false));
        assertEquals(2, prefs.getInt("privacy_policy_version", 0));

        // Recreation rebuilds the tasks from the saved URIs; neither it nor a new start asks again.
        controller.recreate();
        // After recreation the tasks are rebuilt in the same order with the same URIs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shared, names(controller.get()));
        // This second activity is built from no intent and only checks that no new dialog appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Any new dialog would become the latest one, so getting the same object back shows that
        // none was shown.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * A stored true flag with version 1 counts as an older acknowledgement, so the dialog shows
     * the updated text. A single ACTION_VIEW image, taken from the intent data, becomes the only
     * task.
     */
    @Test
    public void olderAcknowledgedVersionShowsUpdatedText_andDisagreeFinishes() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putBoolean("isPrivacyPolicyAcknowledged", true).putInt("privacy_policy_version", 1).commit();
        Uri single = image("single.png");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, single)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("single.png " + single), names(activity));
        MaterialDialog dialog = privacyDialog(activity, R.string.updated_privacy_dialog_text);

        // The negative button finishes the activity.
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Disagreeing leaves the stored version at 1 and does not raise it.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("privacy_policy_version", 0));
    }
}
