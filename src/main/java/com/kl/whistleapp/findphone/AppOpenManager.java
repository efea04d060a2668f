/*
 * Holds two pieces of state that the ad loader's callback and the app's lifecycle share: the last
 * loaded app-open ad and the last started activity. The constructor subscribes to every activity's
 * lifecycle and to the process lifecycle, so the object has to be built once, with the
 * Application, before activities start. onStart either uses the ad, showing it and dropping it, or
 * asks for a new one whose load callback fills appOpenAd for a later onStart.
 */
package com.kl.whistleapp.findphone;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ad: each time the app comes to the foreground, ProcessLifecycleOwner's ON_START reaches
 * onStart() through AppOpenManager_LifecycleAdapter. A loaded ad is shown over the activity in
 * front; without one, an ad is requested for the next time.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";
    private final Application myApplication;
    /**
     * Set only by the load callback and cleared right after it is shown, so a non-null value is an
     * ad not yet used.
     */
    private AppOpenAd appOpenAd;
    /**
     * Cleared when that same activity is destroyed, so a destroyed activity is not kept as the
     * place to show an ad.
     */
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void onStart() {
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            // Dropped after showing so the same ad is not shown twice; the next foreground with no
            // ad requests a fresh one.
            appOpenAd = null;
        } else {
            // The first foreground after launch always lands here, since no ad has loaded yet; the
            // ad it loads waits for the following onStart.
            fetchAd();
        }
    }

    private void fetchAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous: one of the two callbacks runs later, and only onAdLoaded
        // changes state.
        AppOpenAd.load(myApplication, myApplication.getString(R.string.id_appopen), adRequest,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failure leaves appOpenAd null, so the next onStart simply requests
                        // again.
                        Log.i(TAG, loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity that started before this one was destroyed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
