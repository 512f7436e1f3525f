/*
 * Drives the interstitial that the application created at start-up. With no ad, showAd runs the
 * action at once and requests an ad; with an ad, each AdState decides whether the action runs on
 * show, on close, or on close or error, and never twice. The last test sends audio broadcasts to
 * the receiver registered in AdHelper.initialize and watches the shared static audio fields.
 */
package com.mivorio.dev714841.app763672;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The interstitial's pending action, and the audio receiver. */
public class AdsTest extends AppTest {

    /**
     * A one-element array lets the lambda count runs without a mutable local.
     */
    private final int[] runs = {0};
    private final Runnable action = () -> runs[0]++;

    @After
    public void forgetAudio() {
        // These statics outlive a test, so they are reset for the next one.
        InterstitialHelperBase.audioWasPlaying = false;
        InterstitialHelperBase.savedAudioItem = null;
    }

    private static AdNetworkInterstitial interstitialWithAd(int adType) {
        AdNetworkInterstitial interstitial = (AdNetworkInterstitial) AdHelper.getInterstitial();
        // giveAd arms the shared interstitial with an ad of this type, so it is the same object
        // that AdHelper hands out.
        interstitial.giveAd(adType);
        return interstitial;
    }

    @Test
    public void withoutAnAdTheActionRunsAtOnce() {
        AdNetworkInterstitial interstitial = (AdNetworkInterstitial) AdHelper.getInterstitial();
        assertFalse(interstitial.showAd(action));
        assertEquals(1, runs[0]);
        // By this point some ad request has been made.
        assertTrue(interstitial.adRequests > 0);
    }

    @Test
    public void runFirstAndWithoutWaitingRunOnceBeforeTheAdCloses() {
        for (int adType : new int[]{AdState.RUN_FIRST, AdState.RUN_WITHOUT_WAITING}) {
            // The count is reset because both types share one interstitial and one counter.
            runs[0] = 0;
            AdNetworkInterstitial interstitial = interstitialWithAd(adType);
            assertTrue(interstitial.showAd(action));
            assertEquals(1, runs[0]);
            interstitial.onAdClosed();
            assertEquals(1, runs[0]);
        }
    }

    @Test
    public void runOnCloseWaitsForCloseNotError() {
        AdNetworkInterstitial interstitial = interstitialWithAd(AdState.RUN_ON_CLOSE);
        assertTrue(interstitial.showAd(action));
        assertEquals(1, interstitial.adsShown);
        // An error must not run a RUN_ON_CLOSE action.
        interstitial.onAdError();
        assertEquals(0, runs[0]);
        int requests = interstitial.adRequests;
        interstitial.onAdClosed();
        assertEquals(1, runs[0]);
        // Closing also asks for the next ad, one request per close.
        assertEquals(requests + 1, interstitial.adRequests);
        // A second close finds no pending action left.
        interstitial.onAdClosed();
        assertEquals(1, runs[0]);
    }

    @Test
    public void runOnCloseOrErrorRunsOnceOnEither() {
        AdNetworkInterstitial interstitial = interstitialWithAd(AdState.RUN_ON_CLOSE_OR_ERROR);
        interstitial.showAd(action);
        assertEquals(0, runs[0]);
        interstitial.onAdError();
        interstitial.onAdClosed();
        assertEquals(1, runs[0]);
    }

    /** An audio service broadcast: the receiver reads its state and its item under hidden names. */
    private static Intent audioBroadcast(final String state, final AudioItem item) {
        // The overridden getters answer for any extra name, and the action is the one the receiver
        // was registered for.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void pausedBroadcastKeepsItsItemOnlyWhileAudioWasPlaying() {
        Application app = RuntimeEnvironment.getApplication();
        AudioItem item = new AudioItem();
        app.sendBroadcast(audioBroadcast("Paused", item));
        // Idling the main looper delivers the broadcast before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // A pause while audioWasPlaying is false keeps nothing.
        assertNull(InterstitialHelperBase.savedAudioItem);

        InterstitialHelperBase.audioWasPlaying = true;
        app.sendBroadcast(audioBroadcast("Playing", item));
        shadowOf(Looper.getMainLooper()).idle();
        // Playing on its own saves no item.
        assertNull(InterstitialHelperBase.savedAudioItem);
        app.sendBroadcast(audioBroadcast("Paused", item));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(item, InterstitialHelperBase.savedAudioItem);
        // Saving the paused item also clears audioWasPlaying.
        assertFalse(InterstitialHelperBase.audioWasPlaying);
    }
}
