/*
 * Holds the Placement enum for banners; the class itself is never instantiated.
 */
package com.mivorio.dev714841.app763672;

/**
 * The app's ad settings.
 */
public final class AdConfig {

    /** Where on a screen a banner goes. */
    public enum Placement {
        CONTENT
    }

    private AdConfig() {
    }

}
