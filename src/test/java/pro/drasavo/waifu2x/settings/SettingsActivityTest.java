/*
 * Robolectric tests for the settings screen and the credits page it opens. Each test calls start()
 * to build SettingsActivity and get its SettingsFragment. It then clicks preferences or calls
 * their change listeners, and checks summaries, enabled and visible states, stored values and
 * started intents. The activity field is set by start(), so pref() and storedTileSize() only work
 * after it has run.
 */
package pro.drasavo.waifu2x.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pro.drasavo.waifu2x.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * A document-tree URI whose ':' is percent-encoded; the summary check below expects the
     * decoded path "/tree/primary:Pictures".
     */
    private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3APictures";

    /**
     * Replaced on every start() call, so a test that starts twice reads from the second activity
     * afterwards.
     */
    private SettingsActivity activity;

    private SettingsActivity.SettingsFragment start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Drains work posted to the main thread, so the fragment is attached and its preferences
        // are bound before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private <T extends Preference> T pref(SettingsActivity.SettingsFragment fragment, int keyRes) {
        // The generic return is an unchecked cast; the caller's variable type chooses the
        // preference class.
        return fragment.findPreference(activity.getString(keyRes));
    }

    private int storedTileSize() {
        // Reads the private "Waifu2x" file rather than the default preferences; 128 is returned
        // when nothing is stored, the same value the tile-size dialog first shows.
        return activity.getSharedPreferences("Waifu2x", Context.MODE_PRIVATE)
                .getInt(activity.getString(R.string.tilesize_seekbar_preference), 128);
    }

    @Test
    public void saveLocationPickedIsKeptStoredAndShown() {
        SettingsActivity.SettingsFragment fragment = start();
        Preference saveLocation = fragment.findPreference("save_location");
        assertEquals(activity.getString(R.string.save_location_undefined), saveLocation.getSummary());

        saveLocation.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Hands the picker a result as the system would, returning the tree URI with RESULT_OK.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE)));
        // The result callback runs only once the main looper is drained.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TREE, PreferenceManager.getDefaultSharedPreferences(activity).getString("save_location", ""));
        assertEquals("/tree/primary:Pictures", saveLocation.getSummary());
        assertTrue(saveLocation.isSelectable());
        // Shows that the fragment took a persistable permission on the chosen tree.
        assertEquals(Uri.parse(TREE), activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void saveLocationThatIsGoneShowsUndefined() {
        // commit() writes synchronously, so the value is stored before start() builds the fragment
        // that reads it; no permission was granted for this tree here, and the summary stays
        // undefined.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.<Context>getApplicationContext())
                .edit().putString("save_location", TREE).commit();
        SettingsActivity.SettingsFragment fragment = start();
        assertEquals(activity.getString(R.string.save_location_undefined), fragment.findPreference("save_location").getSummary());
    }

    @Test
    public void specifyTileSizeSwitchEnablesSeekBarAndTurnsLimitGpuOff() {
        SettingsActivity.SettingsFragment fragment = start();
        SwitchPreferenceCompat limitGpu = pref(fragment, R.string.limit_gpu_preference);
        SeekBarPreference seekBar = pref(fragment, R.string.tilesize_seekbar_preference);
        // With specify-tilesize still off, checking limit GPU leaves the seek bar disabled.
        limitGpu.performClick();
        assertTrue(limitGpu.isChecked());
        assertFalse(seekBar.isEnabled());

        // Turning specify-tilesize on both unchecks and disables limit GPU, so the two cannot be
        // on together.
        pref(fragment, R.string.specify_tilesize_preference).performClick();
        assertTrue(seekBar.isEnabled());
        assertFalse(limitGpu.isChecked());
        assertFalse(limitGpu.isEnabled());
    }

    @Test
    public void tileSizeSeekBarValueIsStoredWhereProcessingReadsIt() {
        SettingsActivity.SettingsFragment fragment = start();
        SeekBarPreference seekBar = pref(fragment, R.string.tilesize_seekbar_preference);
        // callChangeListener runs the fragment's listener without setting the value itself; true
        // means the listener accepted it.
        assertTrue(seekBar.callChangeListener(256));
        assertEquals(256, storedTileSize());

        // Opened again, the settings screen shows the stored value.
        assertEquals(256, ((SeekBarPreference) pref(start(), R.string.tilesize_seekbar_preference)).getValue());
    }

    private MaterialDialog openTileSizeDialog(SettingsActivity.SettingsFragment fragment) {
        // Specify-tilesize must be on first, because the seek bar ignores clicks while it is
        // disabled.
        pref(fragment, R.string.specify_tilesize_preference).performClick();
        pref(fragment, R.string.tilesize_seekbar_preference).performClick();
        // Drains the looper so the dialog opened by the click is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    @Test
    public void tileSizeDialogStoresValueAndRaisesMaximum() {
        SettingsActivity.SettingsFragment fragment = start();
        SeekBarPreference seekBar = pref(fragment, R.string.tilesize_seekbar_preference);
        MaterialDialog dialog = openTileSizeDialog(fragment);
        // The input starts with the stored value, here the default 128.
        assertEquals("128", DialogInputExtKt.getInputField(dialog).getText().toString());

        // 700 is above the seek bar's maximum, so confirming must raise the maximum before the
        // value can be set to 700.
        DialogInputExtKt.getInputField(dialog).setText("700");
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(700, seekBar.getMax());
        assertEquals(700, seekBar.getValue());
        assertEquals(700, storedTileSize());
    }

    @Test
    public void tileSizeDialogAcceptsOnlyWholeNumbersFromMinimumTo999() {
        SettingsActivity.SettingsFragment fragment = start();
        MaterialDialog dialog = openTileSizeDialog(fragment);
        int minimum = activity.getResources().getInteger(R.integer.minimal_tilesize);
        // Paired with enabled below: minimum-1 and 1000 fall outside the range, "" is not a
        // number, and minimum and 999 are the inclusive bounds that must be accepted.
        String[] texts = {String.valueOf(minimum - 1), "1000", "", String.valueOf(minimum), "999"};
        boolean[] enabled = {false, false, false, true, true};
        for (int i = 0; i < texts.length; i++) {
            DialogInputExtKt.getInputField(dialog).setText(texts[i]);
            // The message names the text, so a failure shows which case broke.
            assertEquals("OK for \"" + texts[i] + "\"", enabled[i],
                    DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).isEnabled());
        }
    }

    @Test
    public void imageFormatSetsQualityVisibilityAndSummary() {
        SettingsActivity.SettingsFragment fragment = start();
        ListPreference format = fragment.findPreference("image_format");
        SeekBarPreference quality = fragment.findPreference("image_quality");
        // The summary shows the stored value "png"; no quality applies to png, so the quality
        // slider is hidden.
        assertEquals("png", format.getSummary());
        assertFalse(quality.isVisible());

        assertTrue(format.callChangeListener("webp_lossless"));
        assertEquals("webp_lossless", format.getSummary());
        assertTrue(quality.isVisible());
        // Lossless WebP still shows the slider, but with its own summary text.
        assertEquals(activity.getString(R.string.image_webp_lossless_quality_summary), quality.getSummary());

        // Going from webp_lossless to jpg keeps the slider shown and switches to the ordinary
        // quality summary.
        assertTrue(format.callChangeListener("jpg"));
        assertEquals(activity.getString(R.string.image_quality_summary), quality.getSummary());
        assertTrue(format.callChangeListener("png"));
        assertFalse(quality.isVisible());
    }

    @Test
    public void gpuHeapSizeAndVersionSummaries() throws Exception {
        SettingsActivity.SettingsFragment fragment = start();
        // The host has no GPU, so the heap size reads "N/A".
        assertEquals("N/A", pref(fragment, R.string.gpu_heapsize_preference).getSummary());
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // Pins the test build's version name, so a failure on the next line points at the summary
        // rather than the package info.
        assertEquals("1.0", versionName);
        assertEquals(versionName, pref(fragment, R.string.version_preference).getSummary());
    }

    @Test
    public void sponsorAndPrivacyPolicyOpenTheirWebAddresses() {
        SettingsActivity.SettingsFragment fragment = start();
        fragment.findPreference("sponsor").performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        Intent sponsor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sponsor.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.sponsor_url)), sponsor.getData());

        fragment.findPreference("privacy").performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), privacy.getData());
    }

    @Test
    public void creditsOpensCreditsPage() throws Exception {
        SettingsActivity.SettingsFragment fragment = start();
        fragment.findPreference("credits").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the credits activity from the intent the click produced.
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, intent).setup().get();
        WebView webView = credits.findViewById(R.id.credits_webview);
        // Robolectric's WebView shadow records the loaded URL without rendering the page.
        assertEquals("file:///android_asset/credits.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = credits.getAssets().open("credits.html")) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token.
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("Glide"));
        }
    }
}
