package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView: a plain grey box of the ad's height, filled at
 * once by each load.
 */
public class AdView extends View {
    public AdSize adSize;
    public String adUnitId;
    public AdRequest request;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        // Fills at once with nothing fetched; the SDK loads over the network.
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        Log.i("Ads", "banner " + adUnitId + " loaded");
    }
}
