// Stand-in for the Google Mobile Ads SDK (not available here): only the member MainActivity
// uses. No banner is ever shown, so the size is not kept.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
