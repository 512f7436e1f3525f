/*
 * Constants for the four moments an interstitial may run the pending action it was handed; AdsTest
 * checks each against showAd, close and error.
 */
package com.mivorio.dev714841.app763672;

/**
 * When an interstitial runs its pending action, as its getAdType() gives.
 */
public final class AdState {

    /** Before the ad shows. */
    public static final int RUN_FIRST = 0;
    /** At once, while the ad shows. */
    public static final int RUN_WITHOUT_WAITING = 1;
    /** When the ad is closed. */
    public static final int RUN_ON_CLOSE = 2;
    /** When the ad is closed or fails. */
    public static final int RUN_ON_CLOSE_OR_ERROR = 3;

    private AdState() {
    }

}
