/*
 * Shows an original image and its upscaled result in one zoomable viewer, switched by two tabs.
 * The two URIs and the scale factor come from intent extras; both images are prefetched, and the
 * result is shown first with its tab selected. On each tab change the listener saves the current
 * zoom state and loads the other image. Once that image appears, the shown-callback converts the
 * saved scale and centre by the scale factor so the same region stays in view.
 */
package pro.drasavo.waifu2x.views;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.google.android.material.tabs.TabLayout;

import app.process.ImageCompareHolder;

import pro.drasavo.waifu2x.databinding.ActivityImageCompareBinding;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

public final class ImageCompareActivity extends AppCompatActivity {

    public Uri origUri;
    public Uri resultUri;
    /**
     * Size ratio between result and original; overwritten in onCreate from the scale extra.
     */
    public float scale = 1.0F;
    public ActivityImageCompareBinding binding;
    /**
     * Minimum DPI used for the result image; the original gets minDpi / scale, so with scale 2 it
     * is 80 / 2 = 40, letting the smaller image be magnified that much further.
     */
    public final int minDpi = 80;
    /**
     * Zoom and centre captured from the viewer just before a tab switch; it stays null until the
     * first switch, and while null no transfer happens.
     */
    public ImageViewState viewState;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.getApplicationContext();
        GlideImageLoader imageLoader = GlideImageLoader.with(context);
        // Installs the loader globally before any BigImageView is used. The null check further
        // down, inside BigImageViewer.imageLoader(), relies on this.
        BigImageViewer.initialize(imageLoader);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // Inflates without a parent; the two lookups below throw with the resource name if the
        // layout lacks either view.
        View view = layoutInflater.inflate(R.layout.activity_image_compare, null, false);
        BigImageView bigImageView = (BigImageView) view.findViewById(R.id.big_imageview);
        if (bigImageView == null) {
            String resourceName = view.getResources().getResourceName(R.id.big_imageview);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        CoordinatorLayout root = (CoordinatorLayout) view;
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.image_type_tablayout);
        if (tabLayout == null) {
            String resourceName = view.getResources().getResourceName(R.id.image_type_tablayout);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = new ActivityImageCompareBinding(root, bigImageView, tabLayout);
        setContentView(this.binding.getRoot());
        Uri parsedUri = Uri.parse(this.getIntent().getStringExtra("orig_uri"));
        this.origUri = parsedUri;
        parsedUri = Uri.parse(this.getIntent().getStringExtra("result_uri"));
        this.resultUri = parsedUri;
        // Falls back to 2.0 when the caller sends no scale extra, so the initial 1.0 is only seen
        // before this line.
        this.scale = this.getIntent().getFloatExtra("scale", 2.0F);
        Uri[] preloadUris = new Uri[]{this.origUri, this.resultUri};
        ImageLoader preloader = BigImageViewer.imageLoader();

        // Warms the loader for both images so a tab switch does not wait for a fresh load.
        for (int index = 0; index < 2; index++) {
            preloader.prefetch(preloadUris[index]);
        }

        BigImageView imageView = (BigImageView) this.binding.bigImageView;
        // The result image is requested first, matching the tab selected below.
        imageView.showImage(this.resultUri);
        imageView.setImageShownCallback(new ImageCompareHolder(this, imageView) {
            @Override
            public void onThumbnailShown() {
            }

            // Carries zoom and position over between the original and the scaled image
            @Override
            public void onMainImageShown() {
                int selectedTabPosition = ((TabLayout) ImageCompareActivity.this.binding.tabLayout).getSelectedTabPosition();
                SubsamplingScaleImageView ssiv;
                float newScale;
                PointF center;
                switch (selectedTabPosition) {
                    // Original tab: the minimum DPI is divided by the scale factor, and the saved
                    // result-view state is mapped into original-image coordinates; with scale 2,
                    // zoom 0.5 centred at (800, 600) becomes zoom 1.0 at (400, 300).
                    case 0: {
                        SubsamplingScaleImageView currentSsiv = imageView.getSSIV();
                        if (currentSsiv != null) {
                            currentSsiv.setMinimumDpi((int) (ImageCompareActivity.this.minDpi / ImageCompareActivity.this.scale));
                        }

                        ImageViewState state = ImageCompareActivity.this.viewState;
                        // No saved state exists before the first tab switch, so the image keeps
                        // its default view.
                        if (state == null) {
                            return;
                        }

                        ssiv = imageView.getSSIV();
                        if (ssiv == null) {
                            return;
                        }

                        newScale = state.getScale() * ImageCompareActivity.this.scale;
                        center = state.getCenter();
                        center.x /= ImageCompareActivity.this.scale;
                        center.y /= ImageCompareActivity.this.scale;
                        break;
                    }
                    // Result tab: the full minDpi is restored and the mapping runs the other way;
                    // with scale 2, zoom 1.0 at (400, 300) returns to zoom 0.5 at (800, 600).
                    case 1: {
                        SubsamplingScaleImageView currentSsiv = imageView.getSSIV();
                        if (currentSsiv != null) {
                            currentSsiv.setMinimumDpi(ImageCompareActivity.this.minDpi);
                        }

                        ImageViewState state = ImageCompareActivity.this.viewState;
                        if (state == null) {
                            return;
                        }

                        ssiv = imageView.getSSIV();
                        if (ssiv == null) {
                            return;
                        }

                        newScale = state.getScale() / ImageCompareActivity.this.scale;
                        center = state.getCenter();
                        center.x *= ImageCompareActivity.this.scale;
                        center.y *= ImageCompareActivity.this.scale;
                        break;
                    }
                    // Any other tab position leaves the view unchanged.
                    default:
                        return;
                }
                ssiv.setScaleAndCenter(newScale, center);
            }
        });

        TabLayout tabs = (TabLayout) this.binding.tabLayout;
        TabLayout.Tab resultTab = tabs.getTabAt(1);
        // The result tab is selected before the listener is added, so this selection does not
        // trigger a second load.
        tabs.selectTab(resultTab, true);
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SubsamplingScaleImageView ssiv = ((BigImageView) ImageCompareActivity.this.binding.bigImageView).getSSIV();
                // Captures the outgoing image's state before showImage replaces it; this is null
                // if the viewer has no SSIV yet.
                ImageCompareActivity.this.viewState = ssiv != null ? ssiv.getState() : null;
                // Tab 0 shows the original; any other tab shows the result.
                if (Intrinsics.areEqual(tab, ((TabLayout) ImageCompareActivity.this.binding.tabLayout).getTabAt(0))) {
                    ((BigImageView) ImageCompareActivity.this.binding.bigImageView).showImage(ImageCompareActivity.this.origUri);
                } else {
                    ((BigImageView) ImageCompareActivity.this.binding.bigImageView).showImage(ImageCompareActivity.this.resultUri);
                }

            }
        };
        // Registers the listener only once
        ((TabLayout) this.binding.tabLayout).addOnTabSelectedListener(tabSelectedListener);
    }
}
