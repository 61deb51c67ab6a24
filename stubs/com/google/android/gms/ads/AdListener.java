// Stand-in for the ad service's listener, under the names its callers use: a() the ad closed, d() an ad loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void d() {
    }
}
