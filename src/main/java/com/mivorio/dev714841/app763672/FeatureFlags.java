/*
 * Tells what this build turns on and which store it targets, and builds and opens store links. The
 * mutable store and alternateMarketPrefix fields are shared static state that the link helpers
 * read; tests set them and put them back. openMarketLink tries the store link first, then a web
 * fallback, then shows a toast.
 */
package com.mivorio.dev714841.app763672;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * What this build of the app has on, and the store that it is built for.
 */
public final class FeatureFlags {

    static final String GOOGLE_PLAY = "google";
    static final String AMAZON = "amazon";
    static final String ALTERNATE_MARKET = "alternate";

    private static final String DETAILS_PREFIX = "details?id=";

    /** The store this build is for; a build for another store sets it. */
    static String store = GOOGLE_PLAY;

    /** The alternate market's link to an app, which the sublink completes; "" where there is none. */
    static String alternateMarketPrefix = "";

    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }

    public static boolean isAmazonStore() {
        return AMAZON.equals(store);
    }

    public static boolean usesAlternateMarket() {
        return ALTERNATE_MARKET.equals(store);
    }

    /**
     * "details?id=com.example" gives "android?p=com.example"; any other sublink gives "".
     */
    public static String amazonAppId(String sublink) {
        // The length check makes a bare "details?id=" give "" rather than "android?p=" with no
        // package; a null sublink throws NullPointerException.
        if (sublink.startsWith(DETAILS_PREFIX) && sublink.length() > DETAILS_PREFIX.length()) {
            return "android?p=" + sublink.substring(DETAILS_PREFIX.length());
        }
        return "";
    }

    public static String alternateMarketLink(Context context, String sublink) {
        if (alternateMarketPrefix == null || alternateMarketPrefix.isEmpty()) {
            return "";
        }
        return alternateMarketPrefix + sublink;
    }

    /**
     * Views the link, else the fallback URL, else shows unable_to_open_market_link.
     */
    public static void openMarketLink(Context context, String link, String fallbackUrl) {
        try {
            context.startActivity(viewIntent(link));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(viewIntent(fallbackUrl));
            } catch (ActivityNotFoundException e2) {
                // Only a missing handler falls through here; any other exception from
                // startActivity reaches the caller.
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static Intent viewIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
