// Stand-in for the Google Mobile Ads SDK (not available here): only the member MainActivity
// overrides. The stand-in AdView never loads an ad, so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
