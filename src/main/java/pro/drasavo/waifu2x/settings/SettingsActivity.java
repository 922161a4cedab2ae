package pro.drasavo.waifu2x.settings;

import app.settings.CreditsClickListener;
import app.settings.ImageFormatChangeListener;
import app.settings.PrivacyPolicyClickListener;
import app.settings.SaveLocationClickListener;
import settingshandlers.SaveLocationResultCallback;
import app.settings.SeekBarSwitchListener;
import app.settings.TileSizeChangeListener;
import app.settings.TileSizeClickListener;
import app.settings.UrlClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.h0;
import androidx.fragment.app.o_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import errors.ErrorReporter;

import java.util.LinkedHashMap;

import k6.h_2;

import pro.drasavo.waifu2x.R;
import pro.drasavo.waifu2x.utils.processors.implement.Waifu2x;

public final class SettingsActivity extends f.e_2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // After recreation the fragment manager restores the existing settings fragment; adding
        // another one here would stack a duplicate.
        if (savedInstanceState == null) {
            h0 transaction = new androidx.fragment.app.a_2(p());
            transaction.f(R.id.settings, new SettingsFragment());
            transaction.d();
        }
        f.a_2 supportActionBar = t();
        if (supportActionBar != null) {
            supportActionBar.a(false);
        }
    }

    public static final class SettingsFragment extends androidx.preference.b_2 {
        public static final int ZERO = 0;
        public final String imageQualityKey = "image_quality";
        public final String sponsorKey = "sponsor";
        public final String creditsKey = "credits";
        public final String saveLocationKey = "save_location";
        public final String imageFormatKey = "image_format";
        public final String privacyKey = "privacy";
        public final o_2 pickerLauncher = (o_2) W(new d.c_2(), new SaveLocationResultCallback(this));
        public LinkedHashMap viewCache = new LinkedHashMap();

        /**
         * Builds the preference screen from root_preferences, then fills in summaries and attaches
         * listeners to the entries it finds.
         */
        @Override
        public final void h0(String rootKey) {
            UrlClickListener sponsorClickListener = new UrlClickListener(this);
            androidx.preference.e_2 preferenceManager = this.b0;
            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = l();
            preferenceManager.e = true;
            a1.e_2 preferenceInflater = new a1.e_2(context, preferenceManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.root_preferences);
            Preference inflated;
            try {
                inflated = preferenceInflater.c(parser);
            } finally {
                // The parser is closed even when inflation throws.
                parser.close();
            }
            PreferenceScreen inflatedScreen = (PreferenceScreen) inflated;
            Preference rootPreference = inflatedScreen;
            rootPreference.q(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }
            preferenceManager.e = false;
            // A non-null rootKey must name a nested PreferenceScreen, or this ends in
            // IllegalArgumentException.
            if (rootKey != null) {
                rootPreference = inflatedScreen.H(rootKey);
                if (!(rootPreference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(e0.c_2.a("Preference object with key ", rootKey, " is not a PreferenceScreen"));
                }
            }
            PreferenceScreen newScreen = (PreferenceScreen) rootPreference;
            boolean screenChanged = false;
            androidx.preference.e_2 preferenceManager2 = this.b0;
            PreferenceGroup currentScreen = preferenceManager2.g;
            // Only a different screen replaces the current one, and the old screen gets t() before
            // the swap.
            if (newScreen != currentScreen) {
                if (currentScreen != null) {
                    currentScreen.t();
                }
                preferenceManager2.g = newScreen;
                screenChanged = true;
            }
            if (screenChanged) {
                if (newScreen != null) {
                    this.d0 = true;
                    if (this.e0_3 && !this.g0.hasMessages(1)) {
                        this.g0.obtainMessage(1).sendToTarget();
                    }
                }
            }
            Context prefsContext = Y();
            SharedPreferences defaultPrefs = prefsContext.getSharedPreferences(androidx.preference.e_2.b(prefsContext), 0);
            // Two stores are in use: save_location comes from the default preferences, and the
            // tile size from the store named "Waifu2x".
            SharedPreferences prefs = Y().getSharedPreferences("Waifu2x", 0);
            String saveLocationPref = defaultPrefs.getString("save_location", "");
            String savePathDisplayString = x(R.string.save_location_undefined);
            // An empty save_location, or one that fails the t0.b_2.a check, keeps the "undefined"
            // summary; otherwise the URI path is shown.
            if (!h_2.a(saveLocationPref, "")) {
                Uri uri = Uri.parse(saveLocationPref);
                t0.c_2 saveDir = (t0.c_2) t0.a_2.a(Y(), uri);
                if (t0.b_2.a(saveDir.a, saveDir.b)) {
                    savePathDisplayString = Uri.parse(saveLocationPref).getPath();
                }
            }
            Preference saveLocation = d(this.saveLocationKey);
            if (saveLocation != null) {
                saveLocation.D(savePathDisplayString);
            }
            if (saveLocation != null) {
                saveLocation.l = new SaveLocationClickListener(this);
            }
            // Falls back to the default_specified_tilesize resource when no tile size is stored.
            int TILESIZE_VALUE = prefs.getInt(x(R.string.tilesize_seekbar_preference), u().getInteger(R.integer.default_specified_tilesize));
            SwitchPreferenceCompat specifyTilesize = (SwitchPreferenceCompat) d(x(R.string.specify_tilesize_preference));
            SeekBarPreference tilesizeSeekBar = (SeekBarPreference) d(x(R.string.tilesize_seekbar_preference));
            SwitchPreferenceCompat limitGpu = (SwitchPreferenceCompat) d(x(R.string.limit_gpu_preference));
            if (tilesizeSeekBar != null) {
                tilesizeSeekBar.H(Math.max(u().getInteger(R.integer.maximum_tilesize), TILESIZE_VALUE));
            }
            if (tilesizeSeekBar != null) {
                tilesizeSeekBar.I(TILESIZE_VALUE, true);
            }
            if (tilesizeSeekBar != null) {
                tilesizeSeekBar.k = new TileSizeChangeListener(prefs, this);
            }
            // The limit-GPU and specify-tilesize switches act as opposing options. Each branch
            // below acts on the other switch and on the seek bar.
            if (limitGpu != null && limitGpu.T) {
                if (specifyTilesize != null) {
                    specifyTilesize.H(false);
                }
                if (tilesizeSeekBar != null) {
                    tilesizeSeekBar.B(false);
                }
            }
            if (specifyTilesize != null && specifyTilesize.T) {
                if (limitGpu != null) {
                    limitGpu.H(false);
                }
                if (limitGpu != null) {
                    limitGpu.B(false);
                }
            } else {
                if (tilesizeSeekBar != null) {
                    tilesizeSeekBar.B(false);
                }
            }
            if (specifyTilesize != null) {
                specifyTilesize.k = new SeekBarSwitchListener(tilesizeSeekBar, limitGpu);
            }
            if (tilesizeSeekBar != null) {
                tilesizeSeekBar.H(u().getInteger(R.integer.maximum_tilesize));
            }
            if (tilesizeSeekBar != null) {
                tilesizeSeekBar.l = new TileSizeClickListener(this, tilesizeSeekBar, prefs);
            }

            ListPreference imageFormat = (ListPreference) d(this.imageFormatKey);
            SeekBarPreference imageQuality = (SeekBarPreference) d(this.imageQualityKey);
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 30 both entry arrays get the four keys, including the two webp variants;
            // below that the XML lists stand.
            if (sdkInt >= 30) {
                if (imageFormat != null) {
                    imageFormat.J(new String[] { "jpg", "png", "webp_lossless", "webp_lossy"});
                }
                if (imageFormat != null) {
                    imageFormat.a0 = new String[] { "jpg", "png", "webp_lossless", "webp_lossy"};
                }
            }
            if (imageFormat != null) {
                imageFormat.D(imageFormat.b0);
            }
            if (imageQuality != null) {
                // Quality only matters for formats other than png
                boolean qualityVisible = !h_2.a(imageFormat != null ? imageFormat.b0 : null, "png");
                if (imageQuality.C != qualityVisible) {
                    imageQuality.C = qualityVisible;
                    Preference.c_2 visibilityListener = imageQuality.M;
                    if (visibilityListener != null) {
                        ((androidx.preference.c_2) visibilityListener).m();
                    }
                }
            }
            // The lossless webp format gets its own quality summary text.
            if (h_2.a(imageFormat != null ? imageFormat.b0 : null, "webp_lossless")) {
                if (imageQuality != null) {
                    imageQuality.D(x(R.string.image_webp_lossless_quality_summary));
                }
            } else {
                if (imageQuality != null) {
                    imageQuality.D(x(R.string.image_quality_summary));
                }
            }
            if (imageFormat != null) {
                imageFormat.k = new ImageFormatChangeListener(imageQuality, this);
            }
            Preference sponsorPreference = d(this.sponsorKey);
            if (sponsorPreference != null) {
                sponsorPreference.l = sponsorClickListener;
            }
            Preference creditsPreference = d(this.creditsKey);
            if (creditsPreference != null) {
                creditsPreference.l = new CreditsClickListener(this);
            }
            Preference privacyPreference = d(this.privacyKey);
            if (privacyPreference != null) {
                privacyPreference.l = new PrivacyPolicyClickListener(this);
            }
            Preference gpuHeapSizePreference = d(x(R.string.gpu_heapsize_preference));
            Waifu2x.Companion companion = Waifu2x.companion;
            // A negative default GPU index shows "N/A" in place of a heap size.
            if (companion.rawGetDefaultGPUIndex() < 0) {
                if (gpuHeapSizePreference != null) {
                    gpuHeapSizePreference.D("N/A");
                }
            } else {
                if (gpuHeapSizePreference != null) {
                    gpuHeapSizePreference.D(String.valueOf(companion.rawGetHeapSize()));
                }
            }
            Preference versionPreference = d(x(R.string.version_preference));
            try {
                Context packageContext = Y();
                // API 33 and later take the PackageInfoFlags overload; older versions use the
                // int-flag form.
                PackageInfo pInfo = sdkInt >= 33 ? packageContext.getPackageManager().getPackageInfo(packageContext.getPackageName(), PackageManager.PackageInfoFlags.of(0L)) : packageContext.getPackageManager().getPackageInfo(packageContext.getPackageName(), 0);
                if (versionPreference != null) {
                    versionPreference.D(pInfo.versionName);
                }
            } catch (Exception exception) {
                // If the package lookup fails, a fixed version string is shown and the error is
                // reported.
                if (versionPreference != null) {
                    versionPreference.D("2.2.8-no-omp");
                }
                new ErrorReporter(Y(), exception, null, 12).report();
            }

        }

        @Override
        public final void F() {
            super.F();
            this.viewCache.clear();
        }
    }
}
