package com.downloader.forInstagram;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Subclasses implement only onAdComplete. G0, N and g1 all forward to it, and the other callbacks
 * are no-ops.
 */
public abstract class InterstitialListener implements RewardedVideoAdListener {

    @Override
    public void G0() {
        onAdComplete();
    }

    @Override
    public void M() {

    }

    @Override
    public void N() {
        onAdComplete();
    }

    public abstract void onAdComplete();

    @Override
    public void g1() {
        onAdComplete();
    }

    @Override
    public void h1() {

    }

    @Override
    public void k1() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {

    }
}
