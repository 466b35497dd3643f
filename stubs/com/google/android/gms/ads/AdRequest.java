package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads request that InterstitialAd.loadAd takes; it holds nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
