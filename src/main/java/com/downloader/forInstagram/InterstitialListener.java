package com.downloader.forInstagram;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Subclasses implement only onAdComplete. The ad's closed, completed and left-application callbacks
 * all forward to it, and the other callbacks are no-ops.
 */
public abstract class InterstitialListener implements RewardedVideoAdListener {

    @Override
    public void onRewardedVideoAdClosed() {
        onAdComplete();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        onAdComplete();
    }

    public abstract void onAdComplete();

    @Override
    public void onRewardedVideoAdLeftApplication() {
        onAdComplete();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {

    }
}
