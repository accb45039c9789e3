/*
 * Application subclass whose onCreate only runs the framework's default startup.
 */
package com.evvaro.peerprc;

import android.app.Application;

public class MyApplication extends Application {
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
