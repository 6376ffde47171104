// Stand-in for InMobi's InMobiInterstitial: load() reports onAdLoadSucceeded on the main looper,
// and show() reports onAdDisplayed then onAdDismissed there. Nothing is fetched or shown.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {

    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoadSucceeded(this);
        });
    }

    /** True once a load was reported, until show() is called. */
    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(this);
            listener.onAdDismissed(this);
        });
    }
}
