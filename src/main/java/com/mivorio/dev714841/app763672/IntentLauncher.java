/*
 * Routes screen starts through the interstitial from AdHelper, so the ad decides when the activity
 * actually starts.
 */
package com.mivorio.dev714841.app763672;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens behind the interstitial ad.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    /**
     * Shows the interstitial with the start as its pending action, or starts at once where no
     * interstitial may show in the activity.
     */
    public static void start(final Activity activity, final Intent intent) {
        InterstitialHelperBase interstitial = AdHelper.getInterstitial();
        if (interstitial != null && interstitial.canShowIn(activity)) {
            // When showAd has no ad, AdsTest shows it runs the action at once, so the start still
            // happens.
            interstitial.showAd(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }

}
