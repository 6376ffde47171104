// Stand-in for Google Mobile Ads' InterstitialAd: loadAd() reports onAdLoaded on the main looper,
// and show() reports onAdOpened then onAdClosed there. Nothing is fetched or shown. The listener is
// read at delivery time, since the app sets it after loadAd().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
            AdListener l = listener;
            if (l != null) l.onAdLoaded();
        });
    }

    /** True once a load was reported, until show() is called. */
    public boolean isLoaded() {
        return loaded;
    }

    /** True from loadAd() until its load is reported. */
    public boolean isLoading() {
        return loading;
    }

    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (l != null) l.onAdOpened();
            l = listener;
            if (l != null) l.onAdClosed();
        });
    }
}
