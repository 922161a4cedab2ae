// Stand-in for the Google Mobile Ads SDK (not available here): only the members MainActivity
// calls. There is no ad server, so a request holds nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
