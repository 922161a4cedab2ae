/*
 * Robolectric tests that run MainActivity from a multi-image share through the processing dialog
 * to the results screen. start writes PNG files and launches the activity on them. openDialog,
 * choose and clickOk drive the dialog on the main looper. Processing runs off the main thread, so
 * waitFor polls in real time and idles the main looper on each round to deliver posted results.
 * tasks reads the activity's ImageTaskViewModel, and assertResults compares each saved file with
 * its source pixel by pixel.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import imagetask.ImageTask;
import imagetask.ImageTaskViewModel;

import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pro.drasavo.waifu2x.MainActivity;
import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.ResultImagesFragment;

/**
 * Native graphics mode makes Bitmap pixels, PNG compression and decoding real, which the pixel
 * comparisons below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessingImagesFragmentTest {
    /**
     * Deleted after each test, together with every source file written into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * The app's own preference file; the tests read the dialog's stored choices from it.
     */
    private final SharedPreferences options = app.getSharedPreferences("Waifu2x", Context.MODE_PRIVATE);
    /**
     * The bitmaps start wrote, indexed like the shared items and tasks; an entry stays null for a
     * file that is no image.
     */
    private Bitmap[] sources;
    /**
     * Kept so that finish can tear the activity down; it stays null if a test fails before start.
     */
    private ActivityController<MainActivity> controller;

    /** Ends the activity, and with its view model any processing still running. */
    @After
    public void finish() {
        // Drops any log hook a test installed, so its blocking println cannot reach the next test.
        ShadowLog.stream = null;
        // Destroying the activity also clears its view model, which ends any processing still
        // running.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A pattern that the blurred preview cannot match, so a tile left unprocessed shows. */
    private static Bitmap pattern(int width, int height) {
        // For example, pixel (1, 2) gets rgb(37, 106, 33), since 1 ^ 2 = 3 and 3 * 11 = 33.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                bitmap.setPixel(x, y, Color.rgb(x * 37 % 256, y * 53 % 256, (x ^ y) * 11 % 256));
        return bitmap;
    }

    /**
     * Starts the app as a share of PNG files of the given sizes (width, height, ...); size 0 is a
     * file that is no image. Each file is image.png in a folder of its own, as two apps may share
     * two images of one name.
     */
    private MainActivity start(int... sizes) throws IOException {
        // Committed synchronously before the activity is built, so the values are already stored
        // when it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("isPrivacyPolicyAcknowledged", true).putInt("privacy_policy_version", 2).commit();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        // Sizes come in pairs, so (300, 200, 50, 70) gives two sources; an odd trailing size is
        // ignored.
        sources = new Bitmap[sizes.length / 2];
        for (int i = 0; i < sources.length; i++) {
            // newFolder fails if the folder already exists; the index keeps each name distinct.
            File file = new File(folder.newFolder("source" + i), "image.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A zero width writes plain text bytes and leaves sources[i] null; otherwise the
                // pattern is written as a PNG.
                if (sizes[2 * i] == 0) out.write("no image".getBytes());
                else (sources[i] = pattern(sizes[2 * i], sizes[2 * i + 1])).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            // The intent has no ClipData until the first item creates it; later items are appended
            // to it.
            if (i == 0) intent.setClipData(new ClipData("images", new String[]{"image/*"}, item));
            else intent.getClipData().addItem(item);
        }
        // setup runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs the main-looper work that setup posted, so the shared images are in place before
        // the test goes on.
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 20 s of wall time, failing with the description; each round
        // idles the main looper so that work posted from background threads runs.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle();
        }
    }

    private static MaterialDialog openDialog(MainActivity activity) {
        // The process button opens the dialog; ShadowDialog then holds it as the most recent
        // dialog.
        activity.findViewById(R.id.process_image_button).performClick();
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Sets the dialog's processor type and model (spinner positions), scale and noise. */
    private static void choose(MaterialDialog dialog, int type, int model, float scale, float noise) {
        // The type is applied and idled before the model is set, so any listener reacting to the
        // type change has run before the model spinner is touched.
        View view = DialogCustomViewExtKt.getCustomView(dialog);
        ((Spinner) view.findViewById(R.id.model_type)).setSelection(type);
        idle();
        ((Spinner) view.findViewById(R.id.model_name)).setSelection(model);
        idle();
        ((Slider) view.findViewById(R.id.scale_slider)).setValue(scale);
        ((Slider) view.findViewById(R.id.denoise_slider)).setValue(noise);
        idle();
    }

    private static void clickOk(MaterialDialog dialog) {
        // Clicking the positive button confirms the choices; the idle then runs whatever the click
        // posted.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        idle();
    }

    private static List<ImageTask> tasks(MainActivity activity) {
        // ViewModelProvider scoped to the activity returns the same instance the app gets from
        // this activity, so the test sees its live task list.
        return new ViewModelProvider(activity).get(ImageTaskViewModel.class).imageTasks;
    }

    private static Fragment shown(MainActivity activity) {
        // The fragment currently shown in the content_main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Waits for the results screen and every saved file, then checks each is its source upscaled by scale. */
    private void assertResults(MainActivity activity, int scale) throws InterruptedException {
        // Boolean.TRUE.equals also covers a savedLiveData that has no value yet (null).
        waitFor("results", () -> shown(activity) instanceof ResultImagesFragment
                && tasks(activity).stream().allMatch(t -> Boolean.TRUE.equals(t.savedLiveData.getValue())));
        for (int i = 0; i < sources.length; i++) {
            File file = new File(tasks(activity).get(i).outputPath);
            // Every output must be written into the Images folder under the app's files directory.
            assertEquals(new File(app.getFilesDir(), "Images"), file.getParentFile());
            Bitmap result = BitmapFactory.decodeFile(file.getPath());
            Bitmap source = sources[i];
            int width = result.getWidth(), height = result.getHeight();
            assertEquals(source.getWidth() * scale, width);
            assertEquals(source.getHeight() * scale, height);
            int[] got = new int[width * height], want = new int[source.getWidth() * source.getHeight()];
            result.getPixels(got, 0, width, 0, 0, width, height);
            source.getPixels(want, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            // Output pixel p must equal the source pixel it covers: with scale 2 and width 600, p
            // = 601 is (1, 1) and maps to source index (1 / 2) * srcWidth + 1 / 2 = 0.
            for (int p = 0; p < got.length; p++)
                if (got[p] != want[(p / width / scale) * source.getWidth() + p % width / scale])
                    fail("image " + i + " x" + scale + " differs at " + p % width + "," + p / width);
        }
    }

    /**
     * The dialog stores its choices as they are made, restores them when reopened, and OK with
     * unchanged choices and finished tasks reuses the earlier job.
     */
    @Test
    public void dialogChoicesAreStoredAndShownAgain() throws Exception {
        MainActivity activity = start(30, 20);
        SelectImagesFragment select = (SelectImagesFragment) shown(activity);
        MaterialDialog dialog = openDialog(activity);
        // Type position 1 and model position 1 are expected to be stored as realcugan and
        // models-se below.
        choose(dialog, 1, 1, 3, 1);
        // Dismissed without OK, so the assertions below show that the choices are stored even
        // without confirming.
        dialog.dismiss();
        idle();
        assertEquals("realcugan", options.getString("ProcessorType", null));
        assertEquals("models-se", options.getString("Model", null));
        assertEquals(3, options.getInt("ScaleFactor", 0));
        assertEquals(1, options.getInt("Noise", 0));
        // The defaults passed here are true, so these assertions prove a stored false rather than
        // a missing key.
        assertFalse(options.getBoolean("TTA", true));
        assertFalse(options.getBoolean("GPU", true));

        View view = DialogCustomViewExtKt.getCustomView(dialog = openDialog(activity));
        assertEquals(1, ((Spinner) view.findViewById(R.id.model_type)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view.findViewById(R.id.model_name)).getSelectedItemPosition());
        assertEquals(3f, ((Slider) view.findViewById(R.id.scale_slider)).getValue(), 0f);
        assertEquals(1f, ((Slider) view.findViewById(R.id.denoise_slider)).getValue(), 0f);
        // The TTA switch is expected to be hidden for this processor type.
        assertEquals(View.GONE, view.findViewById(R.id.tta_switch).getVisibility());
        clickOk(dialog);
        ImageTask task = tasks(activity).get(0);
        assertEquals("realcugan", task.processorType);
        assertEquals(3.0, task.scale, 0);
        assertEquals(Integer.valueOf(1), task.noiseLevel);
        // The device is expected to be CPU, matching the stored GPU value of false.
        assertEquals("CPU", task.device);
        waitFor("results", () -> shown(activity) instanceof ResultImagesFragment);

        // With every task done and nothing changed, OK goes to the results without processing.
        Job processed = select.getProcessingFragment().processJob;
        // Back returns to the selection screen, which recreates its view.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // the recreated view's buttons, and none of the old view's
        assertEquals(List.of(activity.findViewById(R.id.select_images_button), activity.findViewById(R.id.clear_images_button),
                activity.findViewById(R.id.process_image_button), activity.findViewById(R.id.settings_button)), select.actionButtons);
        clickOk(openDialog(activity));
        assertTrue(shown(activity) instanceof ResultImagesFragment);
        // The same job object proves that OK led to the results without starting any processing.
        assertSame(processed, select.getProcessingFragment().processJob);
    }

    @Test
    public void imagesAreProcessedToTheScaleByEachProcessor() throws Exception {
        // Two images of different shapes, so each scale is checked on both a landscape and a
        // portrait source.
        MainActivity activity = start(300, 200, 50, 70);
        MaterialDialog dialog = openDialog(activity);
        // The test expects type 0, model 0 and slider scale 1 to produce outputs twice the source
        // size.
        choose(dialog, 0, 0, 1, -1);
        clickOk(dialog);
        assertResults(activity, 2);

        // Back to the selection screen, which keeps the tasks for a second run.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // The second processor type with slider scale 3 is expected to give outputs three times
        // the source size.
        choose(dialog = openDialog(activity), 1, 0, 3, 0);
        clickOk(dialog);
        assertResults(activity, 3);
    }

    /**
     * A paused job must stop after its current tile, while a resumed one must still finish every
     * image.
     */
    @Test
    public void pauseThenResumeFinishesEveryImage() throws Exception {
        // Processing holds at the log line of image 0's third tile until pause and play are
        // clicked, and at image 1's first tile until the paused job has stopped.
        CountDownLatch atThirdTile = new CountDownLatch(1), clicked = new CountDownLatch(1), stopped = new CountDownLatch(1);
        // Robolectric writes each log line through this stream's println, so blocking here holds
        // the logging thread at that line.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // Signals the test thread that processing has reached this tile, before blocking
                // below.
                if (line.endsWith("processing image 0 at (256, 0)")) atThirdTile.countDown();
                CountDownLatch hold = line.endsWith("processing image 0 at (256, 0)") ? clicked
                        : line.endsWith("processing image 1 at (0, 0)") ? stopped : null;
                try {
                    // await gives up after 20 s and returns false, so a stuck test cannot hang
                    // forever.
                    if (hold != null) hold.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Rethrows the interrupt as an AssertionError, since println cannot throw a
                    // checked exception.
                    throw new AssertionError(e);
                }
            }
        };
        // The second image gives image 1 its own log lines, where the resumed job is held until
        // the paused one is done.
        MainActivity activity = start(300, 200, 200, 260);
        MaterialDialog dialog = openDialog(activity);
        choose(dialog, 0, 0, 1, -1);
        clickOk(dialog);
        // The processing screen is expected to be shown right after OK.
        ProcessingImagesFragment fragment = (ProcessingImagesFragment) shown(activity);
        // Once this holds, the processing thread is blocked at the third tile's log line.
        waitFor("the third tile", () -> atThirdTile.getCount() == 0);
        View button = activity.findViewById(R.id.pause_button);
        button.performClick();
        // Read right after the pause click, so this is the job that was running when paused.
        Job paused = fragment.processJob;
        button.performClick();
        // The second click resumes, so processing is expected to be running again.
        assertTrue(fragment.isProcessing());
        // Releases the tile held at the log line.
        clicked.countDown();
        // the paused job stops after its tile, while the resumed one goes on
        waitFor("the paused job to stop", paused::isCompleted);
        stopped.countDown();
        // Both images must still come out complete, at twice their size.
        assertResults(activity, 2);
    }

    @Test
    public void tooLittleMemoryIsSaidThenGoesBack() throws Exception {
        // Running out of memory must be reported, by snackbar or by toast, before the app goes
        // back to the selection screen.
        MainActivity activity = start(30, 20);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // One byte of available memory, far below what any image needs.
        memory.availMem = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The assertions below require the app to format this string with the same two arguments,
        // 0 and 0.
        String text = app.getString(R.string.no_enough_memory, 0, 0);
        // in a snackbar on the root view
        clickOk(openDialog(activity));
        waitFor("the snackbar and back", () -> shown(activity) instanceof SelectImagesFragment
                && text.equals(snackbarText(activity)));
        // in a toast where there is no root view
        activity.findViewById(R.id.root_view).setId(View.NO_ID);
        clickOk(openDialog(activity));
        waitFor("the toast and back", () -> shown(activity) instanceof SelectImagesFragment && text.equals(ShadowToast.getTextOfLatestToast()));
        // No MaterialDialog may remain showing after going back.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private static String snackbarText(MainActivity activity) {
        // The snackbar lives in the decor view, so the whole window is searched; null means none
        // is shown.
        SnackbarContentLayout bar = SelectImagesFragmentTest.find((ViewGroup) activity.getWindow().getDecorView(), SnackbarContentLayout.class);
        return bar == null ? null : bar.getMessageView().getText().toString();
    }

    @Test
    public void failingInputsShowTheErrorDialogAndGoBack() throws Exception {
        // The second file holds text, so it fails to decode as an image.
        MainActivity activity = start(30, 20, 0, 0);
        // a model whose assets are missing
        MaterialDialog dialog = openDialog(activity);
        // Written after the dialog opened and before OK; the error message is expected to name
        // this model.
        options.edit().putString("Model", "models-gone").commit();
        clickOk(dialog);
        assertErrorShownThenBack(activity, "models-gone");
        // a file that is no image
        clickOk(openDialog(activity));
        // The message for the non-image file is expected to contain NullPointerException.
        assertErrorShownThenBack(activity, "NullPointerException");
    }

    private void assertErrorShownThenBack(MainActivity activity, String error) throws InterruptedException {
        // Waits until the latest dialog is showing and carries the error title, so no other dialog
        // is mistaken for the report.
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog().isShowing() && app.getString(R.string.error_dialog_title).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.md_text_title)).getText().toString()));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.md_text_message)).getText().toString().contains(error));
        // Closing the error dialog must bring back the selection screen.
        clickOk(dialog);
        assertTrue(shown(activity) instanceof SelectImagesFragment);
    }
}
