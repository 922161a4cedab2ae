/*
 * Robolectric tests of the results screen, reached the way a user reaches it. results() shares two
 * solid-colour PNGs through a content provider, taps process, confirms the dialog and waits until
 * every task reports itself saved. The tests then drive the list, the long-press details sheet,
 * the compare screen, sharing and saving through ResultImagesFragment. Saving goes through Docs, a
 * small documents provider over a temporary folder, whose static root and types map record what
 * the app wrote and with which MIME type. A hierarchy listener copies snackbar texts into a list,
 * and waitFor keeps advancing the main looper until an asynchronous load or write has finished.
 */
package pro.drasavo.waifu2x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.piasy.biv.view.BigImageView;
import com.google.android.material.tabs.TabLayout;

import imagetask.ImageTask;

import pro.drasavo.waifu2x.views.ImageCompareActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The results screen as the app reaches it: select -> process -> results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultImagesFragmentTest {
    /**
     * Holds the shared source PNGs and the "tree" folder that Docs serves.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Both setUp and tree() build their URIs from this authority, so a save_location made by
     * tree() resolves to Docs.
     */
    private static final String AUTHORITY = "test.documents";
    /**
     * Set by results(). fragment(), selected(), tapGridItem() and the started-activity checks all
     * read it, so each test calls results() before using them.
     */
    private MainActivity activity;
    /**
     * Snackbar texts in the order they appeared. Tests compare the whole list, so an unexpected
     * extra snackbar also fails them.
     */
    private final List<String> snackbars = new ArrayList<>();

    /**
     * Registers both providers and marks policy version 2 as acknowledged. With that stored, no
     * privacy dialog appears, so the latest dialog in results() is the one the process button
     * opened.
     */
    @Before
    public void setUp() throws Exception {
        // Material's SnackbarManager is one per process: a snackbar left showing by an earlier test would block the queue.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // Docs keeps its state in static fields, so a new folder and an emptied map keep each
        // test's documents apart.
        Docs.root = tmp.newFolder("tree");
        Docs.types.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        // The ProviderInfo carries the authority, so the content resolver routes URIs under
        // AUTHORITY to this provider.
        Robolectric.buildContentProvider(Docs.class).create(info);
        // Registers a provider under the authority that png() puts in its content URIs. The bytes
        // for those URIs come from the stream suppliers png() registers.
        Robolectric.buildContentProvider(app.player.SelectImagesFragmentTest.SharedImages.class).create(app.player.SelectImagesFragmentTest.SharedImages.AUTHORITY);
        prefs().edit().putBoolean("isPrivacyPolicyAcknowledged", true).putInt("privacy_policy_version", 2).commit();
    }

    /**
     * Both rows show their saved result as a bitmap: red first and blue second, in the order the
     * images were shared. A saved row hides its progress bar. Setting one task's savedLiveData to
     * false shows the bar in that row only.
     */
    @Test
    public void resultList_showsEachSavedResultAndProgressUntilSaved() throws Exception {
        RecyclerView list = results().requireView().findViewById(R.id.result_images_list);
        waitFor(() -> drawn(list, 0) && drawn(list, 1));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Color.RED, pixel(list, 0));
        assertEquals(Color.BLUE, pixel(list, 1));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageProgressBar).getVisibility());

        // While a result is written again (saveToFile posts false first), its row shows the progress bar.
        fragment().getViewModel().getTask(0).savedLiveData.setValue(false);
        idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageProgressBar).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imageProgressBar).getVisibility());
    }

    @Test
    public void tapOnResult_opensViewerOnceSavedElseAsksToRetry() throws Exception {
        RecyclerView list = results().requireView().findViewById(R.id.result_images_list);
        ImageTask first = fragment().getViewModel().getTask(0);
        waitFor(() -> row(list, 1) != null);
        row(list, 0).findViewById(R.id.imageView).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(first.savedUri, viewer.getData());
        assertEquals("image/*", viewer.getType());
        // Masks the flags so the check holds whatever other flags the intent carries.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Not saved yet (saveToFile posts false while it writes): a tap asks to retry later.
        fragment().getViewModel().getTask(1).savedLiveData.setValue(false);
        idle();
        row(list, 1).findViewById(R.id.imageView).performClick();
        idle();
        // The viewer intent from the first tap was already taken off the queue, so null here means
        // the second tap started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(activity.getString(R.string.compressing_retry_later)), snackbars);
    }

    /**
     * The sheet shows the display name, the size and the elapsed time, which is elapsedMillis /
     * 1000.0 followed by "s" (1500 ms gives "1.5s"). The size 128 x 128 is twice the 64 x 64
     * source on each side. The grid lists Compare and Share, and adds Save only while the stored
     * save_location answers as an existing folder.
     */
    @Test
    public void longPressOnResult_showsDetailsWithCompareShareAndSaveWhileFolderExists() throws Exception {
        RecyclerView list = results().requireView().findViewById(R.id.result_images_list);
        ImageTask first = fragment().getViewModel().getTask(0);
        waitFor(() -> row(list, 0) != null);
        Dialog sheet = longPress(list, 0);
        assertTrue(sheet.isShowing());
        assertEquals(first.getDisplayName(), text(sheet, R.id.image_detail_filename));
        assertEquals("128 x 128", text(sheet, R.id.image_detail_size));
        assertEquals(first.timing.elapsedMillis / 1000.0 + "s", text(sheet, R.id.image_elapsed_time));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.image_elapsed_time).getVisibility());
        List<String> compareShare = List.of(activity.getString(R.string.compare), activity.getString(R.string.share));
        assertEquals(compareShare, gridTitles(sheet));

        // Docs answers the "root" document as a directory that supports creating children, so Save
        // appears third.
        prefs().edit().putString("save_location", tree("root").toString()).commit();
        assertEquals(List.of(compareShare.get(0), compareShare.get(1), activity.getString(R.string.save)), gridTitles(longPress(list, 0)));
        // "gone" is neither "root" nor a file in the folder, so Docs returns an empty cursor and
        // Save is left out.
        prefs().edit().putString("save_location", tree("gone").toString()).commit();
        assertEquals(compareShare, gridTitles(longPress(list, 0)));
    }

    /**
     * Compare passes orig_uri and result_uri as strings and scale as a float. The compare screen
     * opens on tab 1, showing the result file. Selecting tab 0 shows the bytes of the original
     * red.png.
     */
    @Test
    public void compareInDetails_opensCompareScreenShowingResultThenOriginal() throws Exception {
        RecyclerView list = results().requireView().findViewById(R.id.result_images_list);
        ImageTask first = fragment().getViewModel().getTask(0);
        waitFor(() -> row(list, 0) != null);
        tapGridItem(longPress(list, 0), R.string.compare);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCompareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.sourceUri.toString(), intent.getStringExtra("orig_uri"));
        assertEquals(first.savedUri.toString(), intent.getStringExtra("result_uri"));
        assertEquals(first.scale, intent.getFloatExtra("scale", 0f), 0);

        // Robolectric records started activities without launching them, so the compare screen is
        // built from the captured intent.
        ImageCompareActivity screen = Robolectric.buildActivity(ImageCompareActivity.class, intent).setup().get();
        BigImageView image = screen.findViewById(R.id.big_imageview);
        TabLayout tabs = screen.findViewById(R.id.image_type_tablayout);
        assertEquals(1, tabs.getSelectedTabPosition());
        byte[] result = Files.readAllBytes(new File(first.outputPath).toPath());
        // BigImageView loads its file asynchronously, so the bytes are polled until they match.
        waitFor(() -> shows(image, result));
        tabs.selectTab(tabs.getTabAt(0));
        byte[] original = Files.readAllBytes(new File(tmp.getRoot(), "red.png").toPath());
        waitFor(() -> shows(image, original));
    }

    @Test
    public void shareInDetails_sendsResultOnceSavedElseAsksToRetry() throws Exception {
        RecyclerView list = results().requireView().findViewById(R.id.result_images_list);
        ImageTask first = fragment().getViewModel().getTask(0);
        waitFor(() -> row(list, 0) != null);
        tapGridItem(longPress(list, 0), R.string.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(first.savedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());

        // Not saved yet (saveToFile posts false while it writes): an action asks to retry later.
        first.savedLiveData.setValue(false);
        idle();
        tapGridItem(longPress(list, 0), R.string.compare);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(activity.getString(R.string.compressing_retry_later)), snackbars);
    }

    /**
     * Saving from one row's sheet writes only that result. The folder ends up holding just that
     * display name, recorded as image/jpeg, with the same bytes as the task's output file. One
     * success snackbar names the folder's path.
     */
    @Test
    public void saveInDetails_writesThatResultIntoStoredFolder() throws Exception {
        prefs().edit().putString("save_location", tree("root").toString()).putString("image_format", "jpg").commit();
        RecyclerView list = results().requireView().findViewById(R.id.result_images_list);
        ImageTask second = fragment().getViewModel().getTask(1);
        waitFor(() -> row(list, 1) != null);
        tapGridItem(longPress(list, 1), R.string.save);
        waitFor(() -> snackbars.size() == 1);
        assertEquals(List.of(activity.getString(R.string.save_success, tree("root").getPath())), snackbars);
        // A single entry in the folder also shows that the first result was not written.
        assertEquals(List.of(second.getDisplayName()), List.of(Docs.root.list()));
        assertEquals("image/jpeg", Docs.types.get(second.getDisplayName()));
        assertArrayEquals(Files.readAllBytes(new File(second.outputPath).toPath()),
                Files.readAllBytes(new File(Docs.root, second.getDisplayName()).toPath()));
    }

    /**
     * The save button shows "saving" and then one success snackbar. A PNG starts with one byte
     * followed by the ASCII letters PNG, so bytes 1 to 3 spell "PNG".
     */
    @Test
    public void saveButton_savesEveryResultIntoStoredFolder() throws Exception {
        byte[] saved = saveWithFormat("png");
        waitFor(() -> snackbars.size() == 2);
        assertEquals(List.of(activity.getString(R.string.saving), activity.getString(R.string.save_success, tree("root").getPath())), snackbars);
        assertTypes("image/png", ".png");
        assertEquals("PNG", new String(saved, 1, 3, StandardCharsets.US_ASCII));
    }

    /**
     * With no save_location stored, the button starts ACTION_OPEN_DOCUMENT_TREE. Returning the
     * root tree from the picker stores it, keeps a persisted read and write permission for it, and
     * then saves every result as PNG.
     */
    @Test
    public void saveWithNoFolderStored_asksForOneKeepsItAndSaves() throws Exception {
        ResultImagesFragment fragment = results();
        fragment.requireView().findViewById(R.id.save_all_button).performClick();
        // Polls with peek, so the intent stays queued for the get on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // Delivers the picker's result to the activity as if the user had chosen the root tree.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree("root")));
        assertEquals(tree("root").toString(), prefs().getString("save_location", ""));
        UriPermission kept = activity.getContentResolver().getPersistedUriPermissions().get(0);
        assertEquals(tree("root"), kept.getUri());
        assertTrue(kept.isReadPermission() && kept.isWritePermission());
        assertTrue(savedAll(fragment));
        assertTypes("image/png", ".png");
    }

    /**
     * When the stored folder no longer answers as a folder, the button opens the tree picker again
     * instead of writing anything.
     */
    @Test
    public void saveToFolderNoLongerWritable_asksForAnother() throws Exception {
        prefs().edit().putString("save_location", tree("gone").toString()).commit();
        ResultImagesFragment fragment = results();
        fragment.requireView().findViewById(R.id.save_all_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The empty folder confirms that no document was created before the picker opened.
        assertEquals(0, Docs.root.list().length);
    }

    /**
     * A WebP file is a RIFF container whose form type "WEBP" sits at bytes 8 to 11.
     */
    @Test
    public void saveAsLossyWebp_givesWebpDocuments() throws Exception {
        byte[] saved = saveWithFormat("webp_lossy");
        assertTypes("image/webp", ".webp");
        assertEquals("WEBP", new String(saved, 8, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void saveAsJpg_givesJpegDocuments() throws Exception {
        byte[] saved = saveWithFormat("jpg");
        assertTypes("image/jpeg", ".jpg");
        // Masking with 0xFF turns the signed bytes into 0 to 255. For the JPEG start marker, 0xFF
        // << 8 | 0xD8 gives 0xFFD8.
        assertEquals(0xFFD8, ((saved[0] & 0xFF) << 8) | (saved[1] & 0xFF));
    }

    /**
     * With auto_save on and a folder stored, the save button is hidden and every result is written
     * without any tap.
     */
    @Test
    public void autoSave_savesResultsAsTheyComeWithoutButton() throws Exception {
        prefs().edit().putString("save_location", tree("root").toString()).putBoolean("auto_save", true).commit();
        ResultImagesFragment fragment = results();
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.save_all_button).getVisibility());
        waitFor(() -> savedAll(fragment));
        assertTypes("image/png", ".png");
    }

    /**
     * Back removes the results screen, so fragment() returns null. The selection list still holds
     * both images, named in their shared order.
     */
    @Test
    public void back_returnsToSelectionWithImagesKept() throws Exception {
        results();
        activity.onBackPressed();
        idle();
        assertNull(fragment());
        RecyclerView list = activity.findViewById(R.id.preview_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(List.of("red.png", "blue.png"), List.of(selected(0).defaultName, selected(1).defaultName));
    }

    // ---- helpers ----

    private static android.content.SharedPreferences prefs() {
        // Uses the default preferences of the application context, the same store the activity
        // reads. It is static so that setUp can write to it before any activity exists.
        return PreferenceManager.getDefaultSharedPreferences(androidx.test.core.app.ApplicationProvider.getApplicationContext());
    }

    /**
     * Builds a tree URI under the Docs authority. Docs treats the id "root" as the folder itself
     * and any other id as a file name inside it.
     */
    private static Uri tree(String id) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, id);
    }

    /** Starts MainActivity with two shared PNGs, processes them and waits for the saved results. */
    private ResultImagesFragment results() throws Exception {
        // Both images go into one ClipData in order, red then blue, which fixes task 0 as red and
        // task 1 as blue.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        ClipData clip = new ClipData("images", new String[]{"image/*"}, new ClipData.Item(png("red.png", Color.RED)));
        clip.addItem(new ClipData.Item(png("blue.png", Color.BLUE)));
        intent.setClipData(clip);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // The process button opens a confirmation dialog, which must be shown before the positive
        // button can be clicked.
        activity.findViewById(R.id.process_image_button).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // Waits until the results fragment exists, has a view, and has every task saved, so each
        // test starts from finished results.
        waitFor(() -> fragment() != null && fragment().getView() != null && allDone(fragment()));
        // Records each snackbar's text as it is added to the results screen.
        ((ViewGroup) fragment().requireView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                TextView text = child.findViewById(R.id.snackbar_text);
                if (text != null) snackbars.add(text.getText().toString());
            }
            @Override public void onChildViewRemoved(View parent, View child) {}
        });
        return fragment();
    }

    /**
     * Searches the fragments by type instead of using a fixed index. Returns null when no results
     * screen is attached, as after back.
     */
    private ResultImagesFragment fragment() {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultImagesFragment) return (ResultImagesFragment) f;
        }
        return null;
    }

    /**
     * Boolean.TRUE.equals treats both a false value and a value never posted (null) as not done.
     */
    private static boolean allDone(ResultImagesFragment fragment) {
        for (ImageTask task : fragment.getViewModel().imageTasks) {
            if (!Boolean.TRUE.equals(task.savedLiveData.getValue())) return false;
        }
        return true;
    }

    /**
     * Reads the first fragment as the selection screen. back_returnsToSelectionWithImagesKept
     * calls it after back, when the results screen has already been removed.
     */
    private ImageTask selected(int index) {
        return ((app.player.SelectImagesFragment) activity.getSupportFragmentManager().getFragments().get(0)).getImageTasksModel().getTask(index);
    }

    /** Whether every result's document holds exactly the bytes of its file in filesDir/Images. */
    private static boolean savedAll(ResultImagesFragment fragment) {
        // Returns false while any document is missing or differs, so waitFor keeps polling. Read
        // failures become an AssertionError because a BooleanSupplier cannot throw a checked
        // exception.
        try {
            for (ImageTask task : fragment.getViewModel().imageTasks) {
                File saved = new File(Docs.root, task.getDisplayName());
                if (!saved.exists() || !Arrays.equals(Files.readAllBytes(new File(task.outputPath).toPath()), Files.readAllBytes(saved.toPath()))) return false;
            }
            return true;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves through the save button with the folder stored and the given image_format; gives the first document's bytes. */
    private byte[] saveWithFormat(String format) throws Exception {
        // Stores the root tree and the format before results(), so both are already in place when
        // the results screen appears.
        prefs().edit().putString("save_location", tree("root").toString()).putString("image_format", format).commit();
        ResultImagesFragment fragment = results();
        fragment.requireView().findViewById(R.id.save_all_button).performClick();
        waitFor(() -> savedAll(fragment));
        // Callers check the format's signature on the first result's bytes.
        return Files.readAllBytes(new File(Docs.root, fragment.getViewModel().getTask(0).getDisplayName()).toPath());
    }

    private void assertTypes(String type, String extension) {
        // Checks there are exactly two tasks, so the loop cannot pass over an empty list.
        assertEquals(2, fragment().getViewModel().getTaskCount());
        for (ImageTask task : fragment().getViewModel().imageTasks) {
            assertTrue(task.getDisplayName(), task.getDisplayName().endsWith(extension));
            assertEquals(type, Docs.types.get(task.getDisplayName()));
        }
    }

    private static View row(RecyclerView list, int position) {
        // Returns null while the position has no bound view holder. waitFor relies on this to wait
        // for rows to appear.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static boolean drawn(RecyclerView list, int position) {
        // Only a BitmapDrawable counts, because pixel() casts the drawable to one.
        return row(list, position) != null && ((ImageView) row(list, position).findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable;
    }

    /** The colour in the middle of the image shown in the row at position. */
    private static int pixel(RecyclerView list, int position) {
        // Samples the centre pixel; for a 64 x 64 bitmap that is (32, 32).
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) row(list, position).findViewById(R.id.imageView)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Dialog longPress(RecyclerView list, int position) {
        // Asserts that the long click was handled, then idles so the sheet is showing before it is
        // fetched as the latest dialog.
        assertTrue(row(list, position).findViewById(R.id.imageView).performLongClick());
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The titles of the details sheet's grid, in grid order. */
    private static List<String> gridTitles(Dialog sheet) {
        // Collects the titles depth first in view order, which is the order the grid lays them
        // out.
        List<String> titles = new ArrayList<>();
        for (TextView title : gridItems(sheet.getWindow().getDecorView(), new ArrayList<>())) titles.add(title.getText().toString());
        return titles;
    }

    private static List<TextView> gridItems(View view, List<TextView> found) {
        // Visits a view before its children and appends every match to the shared list.
        if (view.getId() == R.id.md_grid_title) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) gridItems(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Finds the grid entry whose title equals the string resource and clicks it, then idles so the
     * resulting intent or snackbar exists. Fails if no title matches.
     */
    private void tapGridItem(Dialog sheet, int title) {
        for (TextView item : gridItems(sheet.getWindow().getDecorView(), new ArrayList<>())) {
            if (item.getText().toString().equals(activity.getString(title))) {
                ((View) item.getParent().getParent()).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no grid item " + activity.getString(title));
    }

    private static boolean shows(BigImageView image, byte[] content) {
        try {
            // A null current file means the image has not loaded yet, so the check reports false.
            return image.getCurrentImageFile() != null && Arrays.equals(content, Files.readAllBytes(image.getCurrentImageFile().toPath()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Uri png(String name, int color) throws IOException {
        // Writes a 64 x 64 PNG filled with one colour into the temporary folder.
        File file = new File(tmp.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Shared as another app shares it: a content URI of its provider, read as a stream.
        Uri uri = Uri.parse("content://" + app.player.SelectImagesFragmentTest.SharedImages.AUTHORITY + "/" + name.replace(".png", ""));
        // The supplier opens a fresh stream on every call, so the app can read the image more than
        // once.
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 20-second limit is measured in wall-clock time, so background decoding and writing
        // count toward it.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Each round moves the looper's clock 50 ms forward, so delayed posts run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives background threads time to post their results before the next
            // check.
            Thread.sleep(20);
        }
    }

    /**
     * A documents provider over a temp folder (tree "root"), so that the app's real DocumentFile calls run. A plain
     * ContentProvider: Robolectric's ContentResolver calls the query form that DocumentsProvider makes final and refuses.
     */
    public static class Docs extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself and tests reach this
         * state only through the class.
         */
        static File root;
        /**
         * Maps each created display name to the MIME type the app gave when creating it. query
         * reports that type back for the file.
         */
        static final Map<String, String> types = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Answers three kinds of request: a children listing, the "root" folder (a directory that
         * allows creating children), and an existing file (writable). Anything else returns an
         * empty cursor, which is how the "gone" tree reads as missing. The cursor only has the
         * requested columns, and a value for any column outside them is dropped.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = DocumentsContract.getDocumentId(uri);
            if (uri.getPath().endsWith("/children")) {
                for (String name : root.list()) cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, name);
            } else if (id.equals("root")) {
                cursor.newRow().add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR).add(Document.COLUMN_FLAGS, Document.FLAG_DIR_SUPPORTS_CREATE);
            } else if (new File(root, id).exists()) {
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, id)
                        .add(Document.COLUMN_MIME_TYPE, types.get(id)).add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE);
            }
            return cursor;
        }

        /**
         * Accepts only createDocument. It records the type and returns a document URI with the
         * display name as its id. The file appears when the app opens that URI for writing,
         * because the mode "w" includes create.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            assertEquals("android:createDocument", method);
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            types.put(name, extras.getString(Document.COLUMN_MIME_TYPE));
            Bundle out = new Bundle();
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(extras.getParcelable("uri"), name));
            return out;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The document id is used as a file name directly under root.
            return ParcelFileDescriptor.open(new File(root, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining operations do nothing; the save path only queries, creates and opens
         * documents.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
