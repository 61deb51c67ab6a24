// Stand-in for the ad service's listener: onAdClosed() the ad closed, onAdLoaded() an ad loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
