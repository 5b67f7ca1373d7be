package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener, with the names the app implements.
 */
public interface RewardedVideoAdListener {
    void G0();

    void M();

    void N();

    void g1();

    void h1();

    void k1();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int error);
}
