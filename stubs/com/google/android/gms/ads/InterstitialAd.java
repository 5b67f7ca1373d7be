package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the old Google Mobile Ads InterstitialAd, with the names the app calls: each
 * request is filled with a stand-in ad at once.
 */
public class InterstitialAd {
    public String adUnitId;
    public RewardedVideoAdListener listener;
    public int requests;

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId */
    public void g(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setRewardedVideoAdListener */
    public void i(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void d(AdRequest request) {
        requests++;
        Log.i("Ads", "interstitial " + adUnitId + " loaded");
    }
}
