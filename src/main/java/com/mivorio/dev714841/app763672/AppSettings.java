/*
 * Reads the build's app_id integer resource through the given context's resources.
 */
package com.mivorio.dev714841.app763672;

import android.content.Context;

/**
 * Settings that the build gives the app.
 */
public final class AppSettings {

    private AppSettings() {
    }

    public static int getAppId(Context context) {
        return context.getResources().getInteger(R.integer.app_id);
    }

}
