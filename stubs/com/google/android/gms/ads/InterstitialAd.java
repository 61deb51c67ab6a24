// Stand-in for the ad service's full-screen ad: loadAd makes an ad ready at once; show() uses it up
// and tells the listener that it closed, posted to the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        ready = true;
        if (listener != null)
            listener.onAdLoaded();
    }

    /** Whether an ad is ready to show. */
    public boolean isLoaded() {
        return ready;
    }

    /** Shows the ready ad; the listener hears of its closing later, never inside this call. */
    public void show() {
        if (!ready)
            return;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onAdClosed();
            }
        });
    }
}
