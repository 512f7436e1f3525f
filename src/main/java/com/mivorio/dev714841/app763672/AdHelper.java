/*
 * Keeps the one interstitial for the process and fills banner layouts. MivorioApplication.onCreate
 * calls initialize, which sets the interstitial base's shared context and audio receiver. Later
 * code reaches the interstitial through getInterstitial, which stays null until then.
 */
package com.mivorio.dev714841.app763672;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.LinearLayout;

/**
 * Puts the banner on the screens and holds the app's interstitial.
 */
public final class AdHelper {

    private static InterstitialHelperBase interstitial;

    private AdHelper() {
    }

    /**
     * Creates the interstitial and registers its audio receiver, once per process.
     */
    static void initialize(Context context) {
        InterstitialHelperBase.context = context;
        interstitial = new AdNetworkInterstitial();
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Each call registers a new receiver object, so a second call would leave two receivers
        // listening.
        context.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }

    static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    public static void setupAds(Activity activity, LinearLayout adLayout) {
        loadBannerAd(activity, adLayout, AdConfig.Placement.CONTENT);
    }

    public static void loadBannerAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        if (adLayout != null) {
            // Clearing first keeps a single banner when the same layout is set up again; a null
            // layout is skipped entirely.
            adLayout.removeAllViews();
            adLayout.addView(new AdNetworkBanner(activity, placement));
        }
    }

    /**
     * The interstitial loads its next ad.
     */
    public static void resumeAfterInterstitial() {
        if (interstitial != null) {
            interstitial.loadAd();
        }
    }

}
