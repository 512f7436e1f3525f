/*
 * onCreate stores the instance before setting up ads, so getInstance returns null only before the
 * application is created.
 */
package com.mivorio.dev714841.app763672;

import android.app.Application;

/**
 * The app's Application: keeps the running instance for code without a context of its own and
 * sets up the ads once per process.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdHelper.initialize(this);
    }

}
