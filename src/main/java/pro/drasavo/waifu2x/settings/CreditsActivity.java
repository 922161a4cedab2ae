/*
 * Shows a credits page by loading a bundled HTML asset into a WebView with JavaScript enabled,
 * finding that WebView through a small id-keyed view cache.
 */
package pro.drasavo.waifu2x.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;

import pro.drasavo.waifu2x.R;

public final class CreditsActivity extends AppCompatActivity {
    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getCachedView, or findViewById returns null and nothing is cached.
        setContentView(R.layout.activity_credits);
        ((WebView) getCachedView(R.id.credits_webview)).getSettings().setJavaScriptEnabled(true);
        ((WebView) getCachedView(R.id.credits_webview)).loadUrl("file:///android_asset/credits.html");
    }

    /**
     * Finds the view once and keeps it in viewCache. A null lookup is not stored, so a later call
     * searches again.
     */
    public final View getCachedView(final int id) {
        final LinkedHashMap cache = this.viewCache;
        final Integer key = id;
        // The id is boxed to an Integer key; the second lookup in onCreate is served from the map
        // without searching.
        View inflated = (View) cache.get(key);
        if (inflated == null) {
            inflated = findViewById(id);
            if (inflated != null) {
                cache.put(key, inflated);
            }
        }
        return inflated;
    }
}
