// Stand-in for the Google Mobile Ads SDK (not available here): only the member MainActivity
// calls. There is no ad server, so start-up does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
