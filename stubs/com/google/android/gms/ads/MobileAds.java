// Stand-in for the ad service's SDK entry point: no ad service is reached; it only keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
