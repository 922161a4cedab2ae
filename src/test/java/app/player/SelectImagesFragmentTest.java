/*
 * Robolectric tests of the selection screen as MainActivity hosts it, on a tall window that lets
 * the RecyclerView lay out every row the tests count. setUp registers SharedImages, so content
 * Uris resolve to display names the way another app's provider would. Images come from PNG files
 * that png writes, which shared can expose as content streams; they reach the app through a picker
 * result, a launch intent or a share. Glide loads the rows asynchronously, so waitFor polls until
 * rows and drawables appear, and pixel samples them. find searches view trees for snackbars and
 * prompts, and ProcessingImagesFragmentTest uses it as well.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.OpenableColumns;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import imagetask.ImageTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import pro.drasavo.waifu2x.MainActivity;
import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.settings.SettingsActivity;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/** The selection screen as MainActivity hosts it: pick, receive, swipe/undo, clear, details, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h1400dp")
public class SelectImagesFragmentTest {
    /**
     * A fresh folder for each test, holding the PNG files png writes.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Registers the fake provider under test.images, so display-name queries on its Uris
        // answer from SharedImages.
        Robolectric.buildContentProvider(SharedImages.class).create(SharedImages.AUTHORITY);
        // Committed before any activity is built in a test.
        PreferenceManager.getDefaultSharedPreferences(androidx.test.core.app.ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("isPrivacyPolicyAcknowledged", true).putInt("privacy_policy_version", 2).commit();
    }

    @Test
    public void pickImages_addsNamedTasksShownThroughGlide() throws Exception {
        // Picking adds tasks named from the images and shows them through Glide; a cancelled
        // picker adds nothing.
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        SelectImagesFragment fragment = fragment(activity);
        FloatingActionButton select = activity.findViewById(R.id.select_images_button);
        // With no images yet, the process button must be hidden.
        assertFalse(((FloatingActionButton) fragment.findCachedView(R.id.process_image_button)).isOrWillBeShown());

        select.performClick();
        // Captures the picker intent the fragment launched, so a result can be delivered back to
        // it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertEquals("image/*", request.getType());
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The select button is expected to stay disabled while the picker is open.
        assertFalse(select.isEnabled());

        Intent data = new Intent();
        // Two items in ClipData, as a picker returns several images.
        data.setClipData(clip(shared(png("red.png", Color.RED)), shared(png("blue.png", Color.BLUE))));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        idle();
        assertTrue(select.isEnabled());
        assertEquals(List.of("red.png", "blue.png"), names(fragment));
        assertTrue(((FloatingActionButton) fragment.findCachedView(R.id.process_image_button)).isOrWillBeShown());
        RecyclerView list = activity.findViewById(R.id.preview_recyclerview);
        // Glide decodes off the main thread, so both rows must exist and have drawables before
        // their colours are read.
        waitFor(() -> list.getChildCount() == 2 && shown(list, 0) && shown(list, 1));
        assertEquals(Color.RED, pixel(list, 0));
        assertEquals(Color.BLUE, pixel(list, 1));

        // One image picked alone comes back as data; with pick_from_gallery the picker is ACTION_PICK.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pick_from_gallery", true).commit();
        select.performClick();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // A single image delivered as the intent's data rather than as ClipData.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(shared(png("green.png", Color.GREEN))));
        idle();
        assertEquals(List.of("red.png", "blue.png", "green.png"), names(fragment));
        waitFor(() -> list.getChildCount() == 3 && shown(list, 2));
        assertEquals(Color.GREEN, pixel(list, 2));

        // A cancelled picker adds nothing but gives the button back.
        select.performClick();
        // A cancelled result comes with null data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(select.isEnabled());
        // Still the three tasks from before.
        assertEquals(3, fragment.getImageTasksModel().getTaskCount());
    }

    @Test
    public void pickImages_withoutPickerApp_saysSoAndKeepsButtonUsable() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // Makes starting an activity that nothing resolves throw ActivityNotFoundException, as on
        // a device with no picker app.
        shadowOf(activity.getApplication()).checkActivities(true);
        FloatingActionButton select = view(activity, R.id.select_images_button);
        select.performClick();
        idle();
        // The snackbar is looked up inside the fragment's own view.
        Snackbar.SnackbarLayout bar = find((ViewGroup) fragment(activity).getView(), Snackbar.SnackbarLayout.class);
        assertEquals(activity.getString(R.string.no_image_picker_found),
                ((SnackbarContentLayout) find(bar, SnackbarContentLayout.class)).getMessageView().getText().toString());
        assertTrue(select.isEnabled());

        // any other failure to launch is reported, and the button stays usable too
        ReflectionHelpers.setField(fragment(activity), "imagePickerLauncher", new ActivityResultLauncher<Intent>() {
            @Override public void launch(Intent input, ActivityOptionsCompat options) { throw new IllegalStateException("no launch"); }
            @Override public void unregister() { }
            @Override public ActivityResultContract<Intent, ?> getContract() { return null; }
        });
        select.performClick();
        idle();
        // The failure is expected to be reported in a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(select.isEnabled());
    }

    @Test
    public void buttonTutorial_showsOnceAfterFirstPick() throws Exception {
        // After the first pick the tutorial prompt points at the select button, records itself
        // when tapped, and does not show again.
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        pick(activity, png("a.png", Color.RED));
        MaterialTapTargetPrompt.PromptView prompt = promptView(activity);
        assertNotNull(prompt);
        assertEquals(activity.getString(R.string.long_press_select_button_text), prompt.getPromptOptions().getPrimaryText().toString());
        // Not recorded while the prompt is still up.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_button_tutorial_shown", false));

        // The user taps the highlighted select button: the prompt finishes and records itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] at = new int[2];
        View select = view(activity, R.id.select_images_button);
        select.getLocationInWindow(at);
        // The button's centre in window coordinates, which is where the prompt receives the touch.
        float x = at[0] + select.getWidth() / 2f, y = at[1] + select.getHeight() / 2f;
        // The arguments are downTime, eventTime, action, x, y and metaState.
        prompt.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(promptView(activity));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_button_tutorial_shown", false));

        // A second pick after the tutorial is recorded shows no prompt.
        pick(activity, png("b.png", Color.BLUE));
        assertNull(promptView(activity));
    }

    @Test
    public void receiveImages_fromLaunchIntentAndBackAfterRecreate() throws Exception {
        // A plain file Uri; the assertion expects the task name to be its file name, one.png.
        Uri one = png("one.png", Color.RED);
        MainActivity activity = start(new Intent(Intent.ACTION_SEND).setData(one));
        assertEquals(List.of("one.png"), names(fragment(activity)));

        Intent send = sendMultiple(png("a.png", Color.RED), png("b.png", Color.BLUE));
        // A second activity built on a share of two images; its tasks are only those two.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, send).setup();
        idle();
        assertEquals(List.of("a.png", "b.png"), names(fragment(controller.get())));

        // The tasks are expected to survive recreation, and the recreated view must show them
        // again.
        controller.recreate();
        idle();
        SelectImagesFragment recreated = fragment(controller.get());
        assertEquals(List.of("a.png", "b.png"), names(recreated));
        RecyclerView list = view(controller.get(), R.id.preview_recyclerview);
        waitFor(() -> list.getChildCount() == 2 && shown(list, 1));
        // The recreated view must show the process button again, since tasks exist.
        assertTrue(((FloatingActionButton) recreated.findCachedView(R.id.process_image_button)).isOrWillBeShown());
    }

    @Test
    public void swipeRemovesImage_undoPutsItBackInPlace() throws Exception {
        // Three images of different colours, so the colours read back reveal the order of the
        // rows.
        MainActivity activity = start(sendMultiple(png("a.png", Color.RED), png("b.png", Color.GREEN), png("c.png", Color.BLUE)));
        SelectImagesFragment fragment = fragment(activity);
        RecyclerView list = activity.findViewById(R.id.preview_recyclerview);
        waitFor(() -> list.getChildCount() == 3);
        ItemTouchHelper helper = null;
        // The ItemTouchHelper attaches to the list as an item decoration, which is how the test
        // finds it.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        // Reads the helper's private callback by reflection so that the swipe can be invoked
        // directly; this depends on the AndroidX field name mCallback.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        // Non-zero movement flags mean the row can be swiped.
        assertTrue(callback.getMovementFlags(list, holder) != 0);

        // Swiping the middle row left removes b.png.
        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        idle();
        assertEquals(List.of("a.png", "c.png"), names(fragment));
        waitFor(() -> list.getChildCount() == 2);
        Snackbar.SnackbarLayout bar = find((ViewGroup) fragment.getView(), Snackbar.SnackbarLayout.class);
        assertNotNull(bar);
        assertEquals(activity.getString(R.string.image_removed),
                ((SnackbarContentLayout) find(bar, SnackbarContentLayout.class)).getMessageView().getText().toString());

        // The action button of the Material snackbar.
        TextView undo = bar.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.undo), undo.getText().toString());
        undo.performClick();
        idle();
        // Undo puts b.png back at index 1, not at the end.
        assertEquals(List.of("a.png", "b.png", "c.png"), names(fragment));
        waitFor(() -> list.getChildCount() == 3 && shown(list, 1) && shown(list, 2));
        // The colours show that rows 1 and 2 show b.png and c.png again after undo.
        assertEquals(Color.GREEN, pixel(list, 1));
        assertEquals(Color.BLUE, pixel(list, 2));
    }

    @Test
    public void clearImages_emptiesListAndHidesButtons() throws Exception {
        MainActivity activity = start(sendMultiple(png("a.png", Color.RED), png("b.png", Color.BLUE)));
        SelectImagesFragment fragment = fragment(activity);
        FloatingActionButton clear = view(activity, R.id.clear_images_button);
        FloatingActionButton process = view(activity, R.id.process_image_button);
        // Long-pressing select returns true when it is handled, which shows the clear button.
        assertTrue(view(activity, R.id.select_images_button).performLongClick());
        idle();
        assertTrue(clear.isOrWillBeShown());

        clear.performClick();
        idle();
        assertEquals(0, fragment.getImageTasksModel().getTaskCount());
        // Clearing must also remove every row from the list.
        assertEquals(0, this.<RecyclerView>view(activity, R.id.preview_recyclerview).getChildCount());
        assertFalse(clear.isOrWillBeShown());
        assertFalse(process.isOrWillBeShown());
    }

    @Test
    public void longPressOnSelect_togglesClearButtonOnlyWithImages() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        FloatingActionButton select = view(activity, R.id.select_images_button);
        FloatingActionButton clear = view(activity, R.id.clear_images_button);
        // Without images the long press is not handled and the clear button stays hidden.
        assertFalse(select.performLongClick());
        assertFalse(clear.isOrWillBeShown());

        pick(activity, png("a.png", Color.RED));
        assertTrue(select.performLongClick());
        idle();
        assertTrue(clear.isOrWillBeShown());
        // A second long press hides the clear button again.
        assertTrue(select.performLongClick());
        idle();
        assertFalse(clear.isOrWillBeShown());
    }

    @Test
    public void longPressOnImage_showsDetailsSheet() throws Exception {
        // Named through the fake provider, photo.png, with the 8 × 8 size that png gives every
        // image.
        MainActivity activity = start(new Intent(Intent.ACTION_SEND).setData(shared(png("photo.png", Color.RED))));
        RecyclerView list = view(activity, R.id.preview_recyclerview);
        waitFor(() -> list.getChildCount() == 1);

        assertTrue(list.getChildAt(0).findViewById(R.id.imageView).performLongClick());
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("photo.png", this.<TextView>viewIn(sheet, R.id.image_detail_filename).getText().toString());
        // png always writes 8 × 8 pixels, hence this text.
        assertEquals("8 x 8", this.<TextView>viewIn(sheet, R.id.image_detail_size).getText().toString());
        // The elapsed time is expected to be hidden for an image that has not been processed.
        assertEquals(View.GONE, viewIn(sheet, R.id.image_elapsed_time).getVisibility());
    }

    @Test
    public void onResume_dropsTaskWhoseImageIsGone() throws Exception {
        // One image shared as a content stream; the other is a plain file Uri, whose file the test
        // deletes below.
        Uri kept = shared(png("kept.png", Color.RED));
        Uri gone = png("gone.png", Color.BLUE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                sendMultiple(kept, gone)).setup();
        idle();
        SelectImagesFragment fragment = fragment(controller.get());
        assertEquals(List.of("kept.png", "gone.png"), names(fragment));
        RecyclerView list = view(controller.get(), R.id.preview_recyclerview);
        waitFor(() -> list.getChildCount() == 2);

        // Removes the second image's file from disk.
        assertTrue(new File(gone.getPath()).delete());
        // Pause then resume makes the fragment check its images again, which drops the missing
        // one.
        controller.pause().resume();
        idle();
        assertEquals(List.of("kept.png"), names(fragment));
        waitFor(() -> list.getChildCount() == 1);
        // each stream opened to check the kept image is closed again
        waitFor(unclosed::isEmpty);
    }

    @Test
    public void imageWithoutReadPermission_isDroppedAtStart() throws Exception {
        // A shared image whose read grant is gone: opening it throws SecurityException.
        Uri revoked = Uri.parse("content://" + SharedImages.AUTHORITY + "/revoked");
        // Each open of this Uri throws SecurityException, as when the read grant is gone.
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext().getContentResolver())
                .registerInputStreamSupplier(revoked, () -> { throw new SecurityException("Permission Denial"); });
        // The revoked image comes first, so the kept image must still be added after it fails.
        MainActivity activity = start(sendMultiple(revoked, shared(png("kept.png", Color.RED))));
        assertEquals(List.of("kept.png"), names(fragment(activity)));
        // Only the kept image gets a row.
        assertEquals(1, this.<RecyclerView>view(activity, R.id.preview_recyclerview).getChildCount());
        // The failure is reported in the crash dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsButton_opensSettings() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // The settings button must start SettingsActivity.
        view(activity, R.id.settings_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    // --- helpers ---

    private MainActivity start(Intent intent) {
        // setup runs the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static SelectImagesFragment fragment(MainActivity activity) {
        // The cast assumes the selection fragment is the one shown in content_main.
        return (SelectImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private void pick(MainActivity activity, Uri uri) {
        view(activity, R.id.select_images_button).performClick();
        // Delivers a single image as the result's data, as a picker does for one image.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static List<String> names(SelectImagesFragment fragment) {
        List<String> names = new ArrayList<>();
        // Each task's defaultName, in list order.
        for (ImageTask task : fragment.getImageTasksModel().imageTasks) names.add(task.defaultName);
        return names;
    }

    private Uri png(String name, int color) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // An 8 × 8 image of one solid colour.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri, which names itself by the file's last path segment.
        return Uri.fromFile(file);
    }

    /** The streams that shared() handed out and that are not closed yet. */
    private final Set<InputStream> unclosed = ConcurrentHashMap.newKeySet();

    /** The same file as another app shares it: content://test.images/<name without .png>, read as a stream. */
    private Uri shared(Uri file) {
        Uri uri = Uri.parse("content://" + SharedImages.AUTHORITY + "/" + file.getLastPathSegment().replace(".png", ""));
        // The supplier runs on each open, so every open gets a new stream and is tracked
        // separately.
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                InputStream stream = new FileInputStream(file.getPath()) {
                    @Override public void close() throws IOException {
                        // Removed before closing, so the set empties as soon as close is called.
                        unclosed.remove(this);
                        super.close();
                    }
                };
                unclosed.add(stream);
                return stream;
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so the exception is wrapped.
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    /** Another app's provider: names each image by DISPLAY_NAME. */
    public static class SharedImages extends ContentProvider {
        public static final String AUTHORITY = "test.images";

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection and selection and always returns a single display-name row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            // Adds .png back to the last path segment, giving the name the image had as a file.
            cursor.addRow(new Object[]{uri.getLastPathSegment() + ".png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Intent sendMultiple(Uri... uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Several images arrive in ClipData, as a multi-image share sends them.
        intent.setClipData(clip(uris));
        return intent;
    }

    private static ClipData clip(Uri... uris) {
        // At least one Uri is required, since uris[0] is read unconditionally.
        ClipData clip = new ClipData("images", new String[]{"image/*"}, new ClipData.Item(uris[0]));
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        return clip;
    }

    private static boolean shown(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder is null until the row is laid out, and the drawable is null until Glide has
        // set it.
        return holder != null && ((ImageView) holder.itemView.findViewById(R.id.imageView)).getDrawable() != null;
    }

    /** The colour in the middle of the image Glide put into the row at position. */
    private static int pixel(RecyclerView list, int position) {
        ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView);
        android.graphics.drawable.Drawable drawable = image.getDrawable();
        // For the single-colour test images every pixel of this 4 × 4 draw carries that colour;
        // (2, 2) is read.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    private static MaterialTapTargetPrompt.PromptView promptView(Activity activity) {
        // The prompt lives in the decor view, outside the fragment, so the whole window is
        // searched.
        return find((ViewGroup) activity.getWindow().getDecorView(), MaterialTapTargetPrompt.PromptView.class);
    }

    @SuppressWarnings("unchecked")
    static <T> T find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return (T) child;
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        // The cast is unchecked, so a wrong expected type fails only where the result is used.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T viewIn(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    private static void idle() {
        // Advances the clock 500 ms while idling, so short delays such as animations and posted
        // Glide callbacks run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s of wall time, with the main looper idled each
        // round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Evaluates the condition once more so that the failure message is given when it still
        // does not hold.
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }
}
