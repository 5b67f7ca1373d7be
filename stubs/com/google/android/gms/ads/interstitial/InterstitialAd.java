package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (new API): a load is filled with a stand-in ad on
 * the main thread, and show() reports the ad closed at once, or failed when the activity is not in
 * the foreground.
 */
public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Never fails, unlike the SDK, whose load may call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (activity instanceof LifecycleOwner
                && !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            Log.i("Ads", "interstitial " + adUnitId + " not shown: app not in foreground");
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "App not in foreground"));
            }
            return;
        }
        Log.i("Ads", "interstitial " + adUnitId + " shown");
        if (callback != null) {
            // Dismissed at once; the SDK first reports it shown.
            callback.onAdDismissedFullScreenContent();
        }
    }
}
