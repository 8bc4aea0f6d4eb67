// Stand-in for the Google Mobile Ads listener, an outside ad service that is not rebuilt here:
// nothing calls these callbacks, since no ad is loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
