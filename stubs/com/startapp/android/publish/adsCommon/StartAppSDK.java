// Stand-in for the StartApp ad SDK's set-up, an outside ad service that is not rebuilt here:
// it starts nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
