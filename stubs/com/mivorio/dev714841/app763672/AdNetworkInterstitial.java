/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here. It has no ad to show
 * unless a test's own call gives it one, so in the app showAd runs the pending action at once.
 */
package com.mivorio.dev714841.app763672;

import android.app.Activity;

public class AdNetworkInterstitial extends InterstitialHelperBase {

    private int adType = AdState.RUN_ON_CLOSE;
    private boolean adReady;
    /** How often the app asked the network for its next ad. */
    int adRequests;
    /** How many ads were shown; each one shown is used up. */
    int adsShown;

    /** A test's own call: the network has an ad of this type ready. */
    void giveAd(int adType) {
        this.adType = adType;
        adReady = true;
    }

    @Override
    protected int getAdType() {
        return adType;
    }

    @Override
    protected boolean canShowIn(Activity activity) {
        return enabled && isAdMode();
    }

    @Override
    protected boolean isAvailable() {
        return adReady;
    }

    @Override
    protected void loadAd() {
        adRequests++;
    }

    @Override
    protected void show() {
        adsShown++;
        adReady = false;
    }

    @Override
    protected boolean isAdMode() {
        return true;
    }

}
