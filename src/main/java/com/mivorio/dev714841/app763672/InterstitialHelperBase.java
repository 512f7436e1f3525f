package com.mivorio.dev714841.app763672;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base for interstitial ads. showAd stores an action and shows the ad when one is available, and
 * getAdType decides whether the action runs before the ad, right away without waiting, on close,
 * or on close or error.
 */
public abstract class InterstitialHelperBase {

    private Runnable pendingAction;

    boolean enabled = true;
    static Context context;

    static boolean audioWasPlaying;
    static AudioItem savedAudioItem;


    /**
     * Cleared after running, so each stored action runs at most once even if close and error both
     * arrive.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    final String state = intent.getStringExtra("");
                    switch (AudioPlayback.PlaybackState.valueOf(state)) {
                        case Paused:
                            if (audioWasPlaying) {
                                savedAudioItem = intent.getParcelableExtra("");
                                audioWasPlaying = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
    static AudioServiceReceiver audioReceiver;

    protected abstract int getAdType();

    protected abstract boolean canShowIn(Activity activity);

    protected abstract boolean isAvailable();

    protected abstract void loadAd();

    /**
     * Displays the available ad; the network then reports onAdClosed or onAdError.
     */
    protected abstract void show();

    protected void refresh() {
    }

    protected final void onAdClosed() {
        // RUN_ON_CLOSE_OR_ERROR runs on close as well as on error.
        if ((getAdType() == AdState.RUN_ON_CLOSE) || (getAdType() == AdState.RUN_ON_CLOSE_OR_ERROR)) {
            runPendingAction();
        }

        AdHelper.resumeAfterInterstitial();
    }  // onAdClosed()

    protected final void onAdError() {
        if (getAdType() == AdState.RUN_ON_CLOSE_OR_ERROR) {
            runPendingAction();
        }

        AdHelper.resumeAfterInterstitial();
    }  // onAdError()

    protected abstract boolean isAdMode();

    /**
     * @return true if the ad is available and false otherwise.
     */
    public final boolean showAd(Runnable pendingAction) {
        this.pendingAction = pendingAction;

        // After this the action is already cleared, so the later runPendingAction finds nothing.
        if (getAdType() == AdState.RUN_FIRST) {
            // run the pending action right away
            runPendingAction();
            AdHelper.resumeAfterInterstitial();
        }

        boolean adShown = isAvailable();
        if (adShown) {
            show();
        }
        // With no ad available the action runs at once whatever the type, so the caller never
        // waits for an ad that will not come.
        if (!adShown || (getAdType() == AdState.RUN_WITHOUT_WAITING)) {
            runPendingAction();
            AdHelper.resumeAfterInterstitial();
        }
        return adShown;
    }

}  // InterstitialHelperBase
