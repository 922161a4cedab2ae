package pro.drasavo.waifu2x.databinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * View binding of activity_image_compare: its root, the BigImageView and the TabLayout that
 * ImageCompareActivity uses.
 */
public final class ActivityImageCompareBinding {
    public final ViewGroup rootView;
    public final View bigImageView;
    public final View tabLayout;

    public ActivityImageCompareBinding(ViewGroup rootView, View bigImageView, View tabLayout) {
        this.rootView = rootView;
        this.bigImageView = bigImageView;
        this.tabLayout = tabLayout;
    }

    public View getRoot() {
        return rootView;
    }
}
