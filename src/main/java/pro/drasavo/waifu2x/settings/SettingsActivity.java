/*
 * Hosts the settings screen. The activity adds SettingsFragment once, and the fragment, while
 * creating its preferences, fills summaries from stored values. It keeps the GPU-limit and manual
 * tile-size switches from both being on, and adjusts the format choices to the API level. It also
 * attaches listeners that handle later edits. The save location lives in the default preferences,
 * while the tile size lives in a separate private store named "Waifu2x".
 */
package pro.drasavo.waifu2x.settings;

import app.settings.CreditsClickListener;
import app.settings.ImageFormatChangeListener;
import app.settings.PrivacyPolicyClickListener;
import app.settings.SaveLocationClickListener;
import app.settings.SaveLocationResultCallback;
import app.settings.SeekBarSwitchListener;
import app.settings.TileSizeChangeListener;
import app.settings.TileSizeClickListener;
import app.settings.UrlClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import common.ErrorDialog;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.utils.processors.implement.Waifu2x;

public final class SettingsActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Adds the fragment only on first creation; after a recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.settings, new SettingsFragment());
            transaction.commit();
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Hides the up arrow in the action bar.
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    public static final class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * These keys must match the ones in root_preferences; findPreference returns null for a
         * missing key, which is why every lookup below is null-checked.
         */
        public final String imageQualityKey = "image_quality";
        public final String sponsorKey = "sponsor";
        public final String creditsKey = "credits";
        public final String saveLocationKey = "save_location";
        public final String imageFormatKey = "image_format";
        public final String privacyKey = "privacy";
        /**
         * Registered as a field initializer because registerForActivityResult must be called
         * before the fragment is created.
         */
        public final ActivityResultLauncher pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SaveLocationResultCallback(this));
        public LinkedHashMap viewCache = new LinkedHashMap();

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            UrlClickListener sponsorClickListener = new UrlClickListener(this);
            // Must run before any findPreference call, since the preference tree is built here.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            Context prefsContext = requireContext();
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(prefsContext);
            // Tile-size values are read from and written to this named store, not the default one.
            SharedPreferences prefs = requireContext().getSharedPreferences("Waifu2x", Context.MODE_PRIVATE);
            String saveLocationPref = defaultPrefs.getString(saveLocationKey, "");
            String savePathDisplayString = getString(R.string.save_location_undefined);
            // An empty save_location, or one that fails the canWrite check, keeps the "undefined"
            // summary; otherwise the URI path is shown.
            if (!Intrinsics.areEqual(saveLocationPref, "")) {
                Uri uri = Uri.parse(saveLocationPref);
                DocumentFile saveDir = DocumentFile.fromTreeUri(requireContext(), uri);
                if (saveDir.canWrite()) {
                    // Shows only the path part of the tree URI as the summary.
                    savePathDisplayString = uri.getPath();
                }
            }
            Preference saveLocation = findPreference(this.saveLocationKey);
            if (saveLocation != null) {
                saveLocation.setSummary(savePathDisplayString);
            }
            if (saveLocation != null) {
                saveLocation.setOnPreferenceClickListener(new SaveLocationClickListener(this));
            }
            // Falls back to the resource default when no tile size has been stored.
            int tileSize = prefs.getInt(getString(R.string.tilesize_seekbar_preference), getResources().getInteger(R.integer.default_specified_tilesize));
            SwitchPreferenceCompat specifyTilesize = findPreference(getString(R.string.specify_tilesize_preference));
            SeekBarPreference tilesizeSeekBar = findPreference(getString(R.string.tilesize_seekbar_preference));
            SwitchPreferenceCompat limitGpu = findPreference(getString(R.string.limit_gpu_preference));
            if (tilesizeSeekBar != null) {
                // SeekBarPreference clamps setValue to its maximum, so the bound is first raised
                // to at least the stored value. Example: a stored 512 under a resource maximum of
                // 400 sets the maximum to 512, and 512 survives.
                tilesizeSeekBar.setMax(Math.max(getResources().getInteger(R.integer.maximum_tilesize), tileSize));
            }
            if (tilesizeSeekBar != null) {
                tilesizeSeekBar.setValue(tileSize);
            }
            if (tilesizeSeekBar != null) {
                // Edits through the bar are handed to TileSizeChangeListener together with the
                // named store.
                tilesizeSeekBar.setOnPreferenceChangeListener(new TileSizeChangeListener(prefs, this));
            }
            // The GPU-limit switch wins: if it is on, the tile-size switch is forced off and the
            // bar is disabled.
            if (limitGpu != null && limitGpu.isChecked()) {
                if (specifyTilesize != null) {
                    specifyTilesize.setChecked(false);
                }
                if (tilesizeSeekBar != null) {
                    tilesizeSeekBar.setEnabled(false);
                }
            }
            // Example: tile-size on and GPU-limit off leaves the bar enabled and turns GPU-limit
            // off and disables it; with both switches off, the else branch disables the bar.
            if (specifyTilesize != null && specifyTilesize.isChecked()) {
                if (limitGpu != null) {
                    limitGpu.setChecked(false);
                }
                if (limitGpu != null) {
                    limitGpu.setEnabled(false);
                }
            } else {
                if (tilesizeSeekBar != null) {
                    tilesizeSeekBar.setEnabled(false);
                }
            }
            if (specifyTilesize != null) {
                // The listener gets the bar and the GPU-limit switch, either of which may be null.
                specifyTilesize.setOnPreferenceChangeListener(new SeekBarSwitchListener(tilesizeSeekBar, limitGpu));
            }
            if (tilesizeSeekBar != null) {
                // After the stored value has been applied under the raised bound, the maximum
                // returns to the resource value.
                tilesizeSeekBar.setMax(getResources().getInteger(R.integer.maximum_tilesize));
            }
            if (tilesizeSeekBar != null) {
                tilesizeSeekBar.setOnPreferenceClickListener(new TileSizeClickListener(this, tilesizeSeekBar, prefs));
            }

            ListPreference imageFormat = findPreference(this.imageFormatKey);
            SeekBarPreference imageQuality = findPreference(this.imageQualityKey);
            int sdkInt = Build.VERSION.SDK_INT;
            // From API level 30 the list is replaced with four choices, including separate
            // lossless and lossy WebP; below that, the entries from the XML stay.
            if (sdkInt >= Build.VERSION_CODES.R) {
                if (imageFormat != null) {
                    imageFormat.setEntries(new String[] { "jpg", "png", "webp_lossless", "webp_lossy"});
                }
                if (imageFormat != null) {
                    // Entries and entry values are identical, so the displayed text is the stored
                    // value.
                    imageFormat.setEntryValues(new String[] { "jpg", "png", "webp_lossless", "webp_lossy"});
                }
            }
            if (imageFormat != null) {
                // The summary shows the raw stored value, for example "webp_lossy".
                imageFormat.setSummary(imageFormat.getValue());
            }
            if (imageQuality != null) {
                // Quality only matters for formats other than png
                boolean qualityVisible = !Intrinsics.areEqual(imageFormat != null ? imageFormat.getValue() : null, "png");
                imageQuality.setVisible(qualityVisible);
            }
            // Lossless WebP gets its own quality summary; every other format gets the general one.
            if (Intrinsics.areEqual(imageFormat != null ? imageFormat.getValue() : null, "webp_lossless")) {
                if (imageQuality != null) {
                    imageQuality.setSummary(getString(R.string.image_webp_lossless_quality_summary));
                }
            } else {
                if (imageQuality != null) {
                    imageQuality.setSummary(getString(R.string.image_quality_summary));
                }
            }
            if (imageFormat != null) {
                // The listener receives the quality bar so later format changes can update it.
                imageFormat.setOnPreferenceChangeListener(new ImageFormatChangeListener(imageQuality, this));
            }
            Preference sponsorPreference = findPreference(this.sponsorKey);
            if (sponsorPreference != null) {
                sponsorPreference.setOnPreferenceClickListener(sponsorClickListener);
            }
            Preference creditsPreference = findPreference(this.creditsKey);
            if (creditsPreference != null) {
                creditsPreference.setOnPreferenceClickListener(new CreditsClickListener(this));
            }
            Preference privacyPreference = findPreference(this.privacyKey);
            if (privacyPreference != null) {
                privacyPreference.setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));
            }
            Preference gpuHeapSizePreference = findPreference(getString(R.string.gpu_heapsize_preference));
            Waifu2x.Companion companion = Waifu2x.companion;
            // A negative default GPU index shows "N/A"; otherwise the summary is the heap size as
            // text. Example: an index of -1 gives "N/A".
            if (companion.rawGetDefaultGPUIndex() < 0) {
                if (gpuHeapSizePreference != null) {
                    gpuHeapSizePreference.setSummary("N/A");
                }
            } else {
                if (gpuHeapSizePreference != null) {
                    gpuHeapSizePreference.setSummary(String.valueOf(companion.rawGetHeapSize()));
                }
            }
            Preference versionPreference = findPreference(getString(R.string.version_preference));
            try {
                Context packageContext = requireContext();
                // From API level 33 the PackageInfoFlags overload is used, since the int-flags
                // form is deprecated there; both look up this app's own package.
                PackageInfo packageInfo = sdkInt >= Build.VERSION_CODES.TIRAMISU ? packageContext.getPackageManager().getPackageInfo(packageContext.getPackageName(), PackageManager.PackageInfoFlags.of(0L)) : packageContext.getPackageManager().getPackageInfo(packageContext.getPackageName(), 0);
                if (versionPreference != null) {
                    versionPreference.setSummary(packageInfo.versionName);
                }
            } catch (Exception exception) {
                // On failure a fixed fallback string is shown as the version, and the exception is
                // reported through ErrorDialog.
                if (versionPreference != null) {
                    versionPreference.setSummary("2.2.8-no-omp");
                }
                new ErrorDialog(requireContext(), exception, null).report();
            }

        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();
            // Cleared with the view so nothing stored in it outlives the destroyed view hierarchy.
            this.viewCache.clear();
        }
    }
}
