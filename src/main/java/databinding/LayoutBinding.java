package databinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * View binding of activity_image_compare: its root, the BigImageView and the TabLayout that
 * ImageCompareActivity uses.
 */
public final class LayoutBinding {
    public final ViewGroup rootView;
    public final View bigImageView;
    public final View tabLayout;

    public LayoutBinding(ViewGroup rootView, View bigImageView, ViewGroup coordinatorLayout, View tabLayout, int type) {
        this.rootView = rootView;
        this.bigImageView = bigImageView;
        this.tabLayout = tabLayout;
    }

    public View getRoot() {
        return rootView;
    }
}
