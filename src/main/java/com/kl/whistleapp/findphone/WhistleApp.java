package com.kl.whistleapp.findphone;

import android.app.Application;

/**
 * The app's Application: it creates the AppOpenManager once per process.
 */
public class WhistleApp extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
