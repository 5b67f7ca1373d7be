/*
 * Shows a splash screen, then opens MainActivity, either right away or after an interstitial ad.
 * When the stored "AppIntro" flag is true or the intent carries isClipboardCall, navigation is
 * posted after 100 ms and no ad is requested. Otherwise the ad load and a five-second timeout
 * start together; the timeout shows the ad if it is ready, and its dismissal or failure to show
 * then navigates. All delayed steps share one handler, which navigateToMain empties, so only one
 * navigation runs.
 */
package com.downloader.forInstagram.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.downloader.forInstagram.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

public class SplashsActivity extends BaseActivity {
    private InterstitialAd interstitialAd;
    private final Handler handler;
    {
        // Binds to the looper of the thread building the activity; requireNonNull throws if that
        // thread has none.
        handler = new Handler(Objects.requireNonNull(Looper.myLooper()));
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // No load-failure callback is overridden, so a failed load leaves interstitialAd null and
        // the timeout navigates without an ad.
        InterstitialAd.load(SplashsActivity.this, getString(R.string.interstitial_splash), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // If loading finishes after the timeout has already navigated, the ad is stored
                // but nothing shows it.
                SplashsActivity.this.interstitialAd = interstitialAd;
                SplashsActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Navigation happens only once the ad is dismissed, so the splash stays
                        // until the user closes it, or once it fails to show.
                        navigateToMain();
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        navigateToMain();
                        super.onAdFailedToShowFullScreenContent(adError);
                    }
                });
                super.onAdLoaded(interstitialAd);
            }
        });
    }
    private void startAdFlow() {
        loadInterstitialAd();
        scheduleAdTimeout();
    }
    private void showAdOrProceed() {
        if (interstitialAd != null) {
            // Navigation waits for the full-screen callback set when the ad loaded.
            interstitialAd.show(SplashsActivity.this);
        } else {
            navigateToMain();
        }
    }

    private void navigateToMain() {
        // Clearing the ad and every pending post makes a second call find nothing left to run.
        interstitialAd = null;
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    // After five seconds, show the ad if it has loaded, otherwise go straight on
    private void scheduleAdTimeout() {
        handler.postDelayed(this::showAdOrProceed, 5000);
    }
    public Boolean shouldShowAppIntro(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferenceName", MODE_PRIVATE);
        // A missing value reads as true, so a fresh install skips the ad flow.
        return prefs.getBoolean("AppIntro", true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The cutout mode field exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        boolean firstAppLaunch=shouldShowAppIntro(SplashsActivity.this);
        boolean isClipboardCall=getIntent().getBooleanExtra("isClipboardCall",false);

        if (firstAppLaunch || isClipboardCall) {
            handler.postDelayed(this::navigateToMain, 100);
        } else {
            startAdFlow();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout or navigation, so a splash the user has left starts nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
