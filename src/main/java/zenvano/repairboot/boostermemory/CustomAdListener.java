/*
 * Subclasses the Google Mobile Ads AdListener and overrides five ad lifecycle callbacks with empty
 * bodies, so those ad events trigger nothing here.
 */
package zenvano.repairboot.boostermemory;

import com.google.android.gms.ads.AdListener;

public class CustomAdListener extends AdListener {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }
}
