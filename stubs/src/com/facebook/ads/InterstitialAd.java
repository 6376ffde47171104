// Stand-in for Facebook Audience Network's InterstitialAd: loadAd() reports onAdLoaded on the main
// looper, and show() reports onInterstitialDisplayed then onInterstitialDismissed there. Nothing is
// fetched or shown. The listener is read at delivery time, since the app may set it after loadAd().
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            InterstitialAdListener l = listener;
            if (l != null) l.onAdLoaded(this);
        });
    }

    /** True once a load was reported, until show() is called. */
    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener l = listener;
            if (l != null) l.onInterstitialDisplayed(this);
            l = listener;
            if (l != null) l.onInterstitialDismissed(this);
        });
    }
}
