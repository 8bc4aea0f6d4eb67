// Stand-in for the StartApp ad SDK's interstitial, which is an outside ad service and is not
// rebuilt here: it shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void showAd() {
    }
}
