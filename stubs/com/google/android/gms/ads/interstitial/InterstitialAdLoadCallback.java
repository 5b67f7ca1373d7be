package com.google.android.gms.ads.interstitial;

/**
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback.
 */
public class InterstitialAdLoadCallback {
    /**
     * No onAdFailedToLoad, unlike the SDK.
     */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
