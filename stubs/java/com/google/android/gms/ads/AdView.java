// Stand-in for the Google Mobile Ads SDK (not available here): only the members MainActivity
// calls. An empty FrameLayout (zero height) that never fills a banner, since there is no ad
// server, so loadAd never calls onAdLoaded and the ad placeholder stays in view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
