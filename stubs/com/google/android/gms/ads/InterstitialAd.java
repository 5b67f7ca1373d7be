package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the old Google Mobile Ads InterstitialAd: each request is filled with a stand-in ad
 * at once.
 */
public class InterstitialAd {
    public String adUnitId;
    public RewardedVideoAdListener listener;
    public int requests;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Only counts; nothing is fetched, unlike the SDK.
        requests++;
        Log.i("Ads", "interstitial " + adUnitId + " loaded");
    }
}
