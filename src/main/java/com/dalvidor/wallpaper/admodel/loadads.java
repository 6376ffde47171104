/*
 * Loads and shows an AdMob interstitial through one shared instance, and builds banner views that
 * alternate between Facebook and AdMob. loadintertialads builds the request, starts the load and
 * registers a listener that releases the caller and reloads when the ad closes.
 * displayInterstitial shows a ready ad or releases the caller at once. isshow gates display, and
 * setdelay clears it for 15 s at load time, after a failed load and after each close.
 */
package com.dalvidor.wallpaper.admodel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalvidor.wallpaper.R;

public class loadads {

    public InterstitialAd interstitial;
    /**
     * Pending caller. Each displayInterstitial call sets it, and it is cleared once called, so it
     * runs at most once.
     */
    public MyCallback myCallback;
    private static loadads mInstance;

    /**
     * False during the 15 s suppression, when displayInterstitial skips the ad.
     */
    public boolean isshow=true;
    /**
     * Kept for the reloads in onAdClosed and displayInterstitial; null until loadintertialads
     * runs.
     */
    AdRequest adRequest;
    AlertDialog alertDialog;


    public static loadads getInstance() {
        if (mInstance == null) {
            mInstance = new loadads();
        }
        return mInstance;
    }

    public void loadintertialads(Activity activity) {

        // Starts the suppression at load time, so no interstitial is shown in the first 15 s after
        // this call.
        setdelay();
        // The application context, so the shared instance does not hold this activity.
        interstitial = new InterstitialAd(activity.getApplicationContext());
        final Bundle extras = new Bundle();
        // Requests only ads rated G.
        extras.putString("max_ad_content_rating", "G");
        interstitial.setAdUnitId(activity.getResources().getString(R.string.interstial_ad_unit_id));
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                setdelay();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
                // Reloads with the stored request and suppresses display for 15 s, so the next ad
                // is ready but held back.
                interstitial.loadAd(adRequest);
                setdelay();
            }
        });

    }

    /**
     * Shows the loaded ad, whose close releases the callback through onAdClosed. Otherwise it
     * releases the callback at once, starting a load only if the SDK reports none in progress.
     */
    public void displayInterstitial(Activity activity, MyCallback myCallback1) {
        myCallback = myCallback1;
        if(!isshow){
            if (myCallback != null) {
                myCallback.callbackCall();
                myCallback = null;
            }
        }else {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    if (!interstitial.isLoading()) {
                        interstitial.loadAd(adRequest);
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }

                    } else {
                        if (myCallback != null) {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }
                }
            } else {
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }

            }
        }
    }

    boolean isfbbanner=true;
    // Alternates between a Facebook and an AdMob banner on each call
    public View addbanner(Activity activity) {
        // Each call returns a new view that has already started loading, and the caller adds it to
        // a layout. Example: the first call gives Facebook, the second AdMob, and the third
        // Facebook.
        if(isfbbanner) {
            isfbbanner =false;
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.loadAd();

            return adView;
        }else {
            isfbbanner =true;
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", "G");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();


            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));

            adView.loadAd(adRequest);

            return adView;
        }

    }

    public interface MyCallback {
        public abstract void callbackCall();
    }

    // Suppress ads for a while after one was shown or failed to load
    void setdelay(){
        // Overlapping calls do not extend the window, because the earliest posted reset ends it.
        isshow=false;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.e("LoadAds","yes");
                isshow=true;
            }
        }, 15000L);
    }
}
