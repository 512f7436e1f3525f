/*
 * Holds only the PlaybackState enum; the private constructor keeps the class from being
 * instantiated.
 */
package com.mivorio.dev714841.app763672;

/**
 * Playback as the audio service reports it.
 */
public final class AudioPlayback {

    /** The states that an audio service broadcast reports. */
    public enum PlaybackState {
        Playing,
        Paused
    }

    private AudioPlayback() {
    }

}
