/*
 * Checks which wallpaper routes the device offers and starts the fallback one; lookups use the
 * application's package manager through MivorioApplication.
 */
package com.mivorio.dev714841.app763672;

import android.app.Activity;
import android.content.Intent;

/**
 * How the app hands a photo to the system for the wallpaper.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Whether an app takes an image through ACTION_ATTACH_DATA, the "set as" chooser.
     */
    public static boolean isChooserAvailable() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether the system's wallpaper picker can be started where no app takes the chooser.
     */
    public static boolean hasFallback() {
        return resolves(fallbackIntent());
    }

    public static void runFallback(Activity activity) {
        // There is no resolve check here; where hasFallback is false, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(fallbackIntent());
    }

    private static boolean resolves(Intent intent) {
        // MivorioApplication.getInstance is null before the application's onCreate, so these
        // checks need the app to be created.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    private static Intent fallbackIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }

}
