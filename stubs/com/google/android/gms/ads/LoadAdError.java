// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service is reached and no ad ever loads.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String adUnitId) {
        this.message = "No ad service here: no ad for " + adUnitId;
    }

    public String getMessage() {
        return message;
    }
}
