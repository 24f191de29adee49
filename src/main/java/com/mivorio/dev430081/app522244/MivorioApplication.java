/*
 * Exposes the running Application statically for code that has no Context. getInstance returns
 * null until onCreate has run, and a newly created application replaces the stored instance.
 */
package com.mivorio.dev430081.app522244;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
