/*
 * Static screen queries read from a context's current resources, so their results follow the
 * configuration in effect at the call.
 */
package com.mivorio.dev714841.app763672;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen the app runs on.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * True on large and extra large screens.
     */
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits, so LARGE and XLARGE pass while SMALL, NORMAL and
        // UNDEFINED fall below LARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
