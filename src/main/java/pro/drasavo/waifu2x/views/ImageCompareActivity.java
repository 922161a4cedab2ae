package pro.drasavo.waifu2x.views;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.l_2;
import androidx.appcompat.app.e;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.t_2;

import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.view.BigImageView;
import com.google.android.material.tabs.TabLayout;

import d5.h_2;

import databinding.LayoutBinding;

import java.util.ArrayList;

import p5.g_2;

import pro.drasavo.waifu2x.R;

public final class ImageCompareActivity extends e {

    public static final int DEFAULT_INDEX = 0;
    public Uri origUri;
    public Uri resultUri;
    public float scale = 1.0F;
    public LayoutBinding binding;
    /**
     * Minimum DPI for the result image. The original image gets this value divided by scale.
     */
    public final int minDpi = 80;
    public ImageViewState viewState;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.getApplicationContext();
        r3.a_2 imageLoader = new r3.a_2(context);
        // Installs the loader globally before any BigImageView is used. The null check further
        // down relies on this.
        t_2.e = new t_2(3, imageLoader);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_image_compare, null, false);
        // Fails at once with the resource name if the layout lacks the view, instead of failing
        // later on a null binding.
        BigImageView bigImageView = (BigImageView) l_2.D(view, R.id.big_imageview);
        if (bigImageView == null) {
            String resourceName = view.getResources().getResourceName(R.id.big_imageview);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The inflated root is itself the CoordinatorLayout, which is why it is passed twice to
        // the binding.
        CoordinatorLayout root = (CoordinatorLayout) view;
        TabLayout tabLayout = (TabLayout) l_2.D(view, R.id.image_type_tablayout);
        if (tabLayout == null) {
            String resourceName = view.getResources().getResourceName(R.id.image_type_tablayout);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = new LayoutBinding(root, bigImageView, root, tabLayout, 1);
        setContentView(this.binding.getRoot());
        // Uri.parse throws on a null string, so the launching intent must carry both extras.
        Uri parsedUri = Uri.parse(this.getIntent().getStringExtra("orig_uri"));
        this.origUri = parsedUri;
        parsedUri = Uri.parse(this.getIntent().getStringExtra("result_uri"));
        this.resultUri = parsedUri;
        // Size ratio between the two images. It defaults to 2 when the extra is absent, and it
        // must be non-zero because the DPI and centre conversions divide by it.
        this.scale = this.getIntent().getFloatExtra("scale", 2.0F);
        Uri[] preloadUris = new Uri[]{this.origUri, this.resultUri};
        if (t_2.e == null) {
            throw new IllegalStateException("You must initialize BigImageViewer before use it!");
        }
        q3.a_2 preloader = (q3.a_2) t_2.e.d;

        // Preloads both images so that switching tabs does not wait for a fresh load.
        for (int index = 0; index < 2; index++) {
            preloader.c(preloadUris[index]);
        }

        BigImageView imageView = (BigImageView) this.binding.bigImageView;
        imageView.showImage(this.resultUri);
        imageView.setImageShownCallback(new t3.b_2() {
            @Override
            public void a() {
            }

            // Carries zoom and position over between the original and the scaled image
            @Override
            public void b() {
                int selectedTabPosition = ((TabLayout) ImageCompareActivity.this.binding.tabLayout).getSelectedTabPosition();
                SubsamplingScaleImageView ssiv;
                float newScale;
                PointF center;
                switch (selectedTabPosition) {
                    // Tab 0 shows the original image, which is scale times smaller. With scale 2,
                    // a saved zoom of 0.5 becomes 1.0 and a centre of (800, 600) becomes (400,
                    // 300).
                    case 0: {
                        SubsamplingScaleImageView currentSsiv = imageView.getSSIV();
                        if (currentSsiv != null) {
                            // Divides the minimum DPI by the same factor, for example 80 / 2 = 40,
                            // so the smaller image can be zoomed proportionally further.
                            currentSsiv.setMinimumDpi((int) (ImageCompareActivity.this.minDpi / ImageCompareActivity.this.scale));
                        }

                        ImageViewState state = ImageCompareActivity.this.viewState;
                        // There is no saved state before the first tab switch, so the viewer keeps
                        // its own default fit.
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
                    // This is the inverse of tab 0: the zoom is divided by scale and the centre
                    // multiplied by it, mapping back onto the larger result image.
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
                    default:
                        return;
                }
                h_2 unit = h_2.a;
                ssiv.setScaleAndCenter(newScale, center);
            }
        });

        TabLayout tabs = (TabLayout) this.binding.tabLayout;
        // Selects the result tab to match the image shown first.
        TabLayout.f_2 resultTab = tabs.f(1);
        tabs.h(resultTab, true);
        TabLayout.d_2 tabSelectedListener = new TabLayout.d_2() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
            }

            @Override
            public void c(TabLayout.f_2 tab) {
                SubsamplingScaleImageView ssiv = ((BigImageView) ImageCompareActivity.this.binding.bigImageView).getSSIV();
                // Saves zoom and centre of the image being left before swapping images, so the
                // shown callback can convert them.
                ImageCompareActivity.this.viewState = ssiv != null ? ssiv.getState() : null;
                // Tab 0 is the original. Any other tab shows the result.
                if (g_2.a(tab, ((TabLayout) ImageCompareActivity.this.binding.tabLayout).f(0))) {
                    ((BigImageView) ImageCompareActivity.this.binding.bigImageView).showImage(ImageCompareActivity.this.origUri);
                } else {
                    ((BigImageView) ImageCompareActivity.this.binding.bigImageView).showImage(ImageCompareActivity.this.resultUri);
                }

            }
        };
        // Registers the listener only once
        ArrayList<TabLayout.c_2> listeners = ((TabLayout) this.binding.tabLayout).J;
        if (!listeners.contains(tabSelectedListener)) {
            listeners.add(tabSelectedListener);
        }
    }
}
