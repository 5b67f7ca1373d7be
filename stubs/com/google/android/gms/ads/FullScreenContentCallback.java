package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' FullScreenContentCallback.
 */
public class FullScreenContentCallback {
    /**
     * Lacks onAdShowedFullScreenContent, which the SDK has.
     */
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
