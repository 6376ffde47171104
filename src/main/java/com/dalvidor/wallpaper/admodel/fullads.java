/*
 * Shows full-screen ads from two networks, Facebook and InMobi, through one shared instance, and
 * calls a caller-supplied callback once the ad is dismissed or cannot be shown. The two load
 * methods create each network's interstitial, start its load and register listeners. The display
 * methods show a ready ad, or release the caller at once and start a background load. showad wraps
 * both behind a progress dialog and a 500 ms delay and switches network on each call. myCallback1,
 * isloading, progressDialog and show are shared by both networks, and setdelay clears show for 10
 * s after an InMobi dismissal or failed load.
 */
package com.dalvidor.wallpaper.admodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.extra.Utils;

import java.util.Map;

public class fullads {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the
     * fields below.
     */
    private static fullads mInstance;
    /**
     * Null until loadintertialads runs; displayInterstitial then releases the caller without
     * showing anything.
     */
    public InterstitialAd interstitial;

    ProgressDialog progressDialog;
    InMobiInterstitial interstitialAd;
    AlertDialog alertDialog;
    /**
     * Single slot for the caller waiting on an ad. Every load or display call overwrites it, and
     * each release path calls it and then sets it to null, so it runs at most once.
     */
    MyCallback1 myCallback1;

    /**
     * Picks the network for the next showad call: true means Facebook. showad flips it each time.
     */
    public boolean isfb=true;
    public boolean isfbInetrOne=true;

    public static fullads getInstance() {
        if (mInstance == null) {
            mInstance = new fullads();
        }
        return mInstance;
    }

    /**
     * True while a load from either network is in flight. The display methods start a new load
     * only when it is false.
     */
    boolean isloading=false;

    /**
     * Loads the Facebook interstitial behind a progress dialog and shows it as soon as it loads,
     * provided the callback is still pending. The callback runs when the ad is dismissed or fails
     * to load, so the caller continues either way.
     */
    public void loadintertialads(Activity context, final MyCallback1 myCallback) {
        myCallback1 = myCallback;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Ads Loading");
        progressDialog.show();

        interstitial = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.fb_interstial));
        interstitial.loadAd();
        isloading = true;
        // Attached after loadAd is called, and it stays on this object for the reloads that
        // displayInterstitial starts.
        interstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Sets the shared Utils flag on every Facebook dismissal, before the caller is
                // released.
                Utils.isFirstTime=true;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                try {
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Clearing the flag lets the next display call start the load again.
                isloading = false;
                Log.d("AdStatus", adError.getErrorCode() + " " + adError.getErrorMessage());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                try {
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                isloading = false;
                Log.d("AdStatus", "FB Ad loaded");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Shown only while a caller waits for it. A reload that displayInterstitial started
                // stays loaded for its next call.
                if (myCallback1 != null) {
                    interstitial.show();
                }

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(
                    com.facebook.ads.Ad ad) {
            }
        });
    }

    /**
     * Shows the loaded Facebook ad, and its dismissal later releases the callback through the
     * listener from loadintertialads. In every other case the callback runs at once: while show is
     * false, when loadintertialads was never called, or when the ad is not ready. In that last
     * case a reload starts unless one is already running.
     */
    public void displayInterstitial(final Activity context, final MyCallback1 myCallback) {
        myCallback1 = myCallback;
        if(!show){
            if (myCallback1 != null) {
                myCallback1.callbackCall1();
                myCallback1 = null;
            }
        }
        else {
            if (interstitial != null) {
                if (interstitial.isAdLoaded()) {
                    interstitial.show();
                } else {
                    // isloading is the same flag the InMobi path sets and reads. Either network's
                    // load result clears it.
                    if (!isloading) {
                        // The caller has already moved on, so the listener from loadintertialads
                        // keeps this ad loaded for the next call instead of showing it.
                        interstitial.loadAd();
                        Log.d("AdStatus", "Ad Load");
                        isloading = true;
                        if (myCallback1 != null) {
                            myCallback1.callbackCall1();
                            myCallback1 = null;
                        }
                    } else {
                        if (myCallback1 != null) {
                            myCallback1.callbackCall1();
                            myCallback1 = null;
                        }
                    }
                }
            } else {
                if (myCallback1 != null) {
                    myCallback1.callbackCall1();
                    myCallback1 = null;
                }

            }
        }
    }

    /**
     * Same flow as displayInterstitial, but for the InMobi ad. Once shown, the ad's onAdDismissed
     * releases the callback. interstitialAd stays null until LoadInMobiFullScreenAds runs, and
     * until then the caller is released at once.
     */
    public void displayInMobiInterstitial(final Activity context, final MyCallback1 myCallback) {
        myCallback1 = myCallback;
        if(!show){
            if (myCallback1 != null) {
                myCallback1.callbackCall1();
                myCallback1 = null;
            }
        }
        else {
            if (interstitialAd != null) {
                if(interstitialAd.isReady()){
                    interstitialAd.show();
                }
                else {
                    if (!isloading) {
                        // The listener's success or failure handler clears isloading again.
                        interstitialAd.load();
                        isloading = true;
                        if (myCallback1 != null) {
                            myCallback1.callbackCall1();
                            myCallback1 = null;
                        }
                    } else {
                        if (myCallback1 != null) {
                            myCallback1.callbackCall1();
                            myCallback1 = null;
                        }
                    }

                }
            } else {
                if (myCallback1 != null) {
                    myCallback1.callbackCall1();
                    myCallback1 = null;
                }

            }
        }
    }

    /**
     * Waits 500 ms behind a progress dialog, then tries one network and calls callbackfinal when
     * that attempt ends. Example: the first call uses Facebook and sets isfb to false, the second
     * uses InMobi, and the third uses Facebook again.
     */
    public void showad(final Activity context, final MyCallbackfinal callbackfinal){
        // A one-element array lets the inner callbacks clear it, so callbackfinal runs at most
        // once per call.
        final MyCallbackfinal[] myCallbackfinal = {callbackfinal};

        // When show is false but callbackfinal is null, the else branch still runs and the delayed
        // step follows.
        if(!show && myCallbackfinal[0] !=null){
            myCallbackfinal[0].callbackCallfinal();
            myCallbackfinal[0] = null;
            return;
        }else {
            // Assigns the shared field, which replaces any dialog that loadintertialads left
            // there.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Ads Loading");
            progressDialog.show();
        }


        // Alternate between the Facebook and InMobi interstitials on each call
        new Handler().postDelayed(new Runnable() {
            public void run() {


                if(getInstance().isfb){
                    getInstance().isfb = false;
                    getInstance().displayInterstitial(context, new MyCallback1() {
                        @Override
                        public void callbackCall1() {
                            // Dismissed only here, so when an ad is shown the dialog stays behind
                            // it until the ad is closed.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // If the activity is finishing, callbackfinal is skipped and never
                            // runs for this call.
                            if (!context.isFinishing()) {
                                if (myCallbackfinal[0] != null) {
                                    myCallbackfinal[0].callbackCallfinal();
                                    myCallbackfinal[0] = null;
                                }
                            }
                        }
                    });
                }else {
                    getInstance().isfb = true;
                    getInstance().displayInMobiInterstitial(context, new MyCallback1() {
                        @Override
                        public void callbackCall1() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (!context.isFinishing()) {
                                if (myCallbackfinal[0] != null) {
                                    myCallbackfinal[0].callbackCallfinal();
                                    myCallbackfinal[0] = null;
                                }
                            }
                        }
                    });
                }

            }
        },500);

    }

    /**
     * Creates the InMobi interstitial and starts its load. Its listener releases the waiting
     * caller on dismissal or failure and reloads after each dismissal. It must be called before
     * displayInMobiInterstitial, which otherwise finds no ad.
     */
    public void LoadInMobiFullScreenAds(final Activity context){
        interstitialAd = new InMobiInterstitial(context,1584906978147L, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);
                isloading = false;
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                // A failed load releases the waiting caller and starts the 10 s suppression. It
                // clears isloading, so the next display call starts a new load.
                try {
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }
                    setdelay();
                    Log.d("AdStatus", "FB Ad Load");
                    isloading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object,Object> map) {
                super.onAdClicked(inMobiInterstitial, map);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayFailed(inMobiInterstitial);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                // Releases the caller, then starts the next load and holds ads back for 10 s, so
                // another ad does not appear right away.
                super.onAdDismissed(inMobiInterstitial);
                try {
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }
                    interstitialAd.load();
                    setdelay();
                    Log.d("AdStatus", "FB Ad Load");
                    isloading = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object,Object> map) {
                super.onRewardsUnlocked(inMobiInterstitial, map);
                Log.e("Ads","Read,yes");
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                super.onUserLeftApplication(inMobiInterstitial);
                Log.e("Ads","Leave,yes");
            }
        });
        interstitialAd.load();

    }

    /**
     * Called once the ad is closed or could not be shown.
     */
    public interface MyCallback1 {
        public abstract void callbackCall1();
    }

    public interface MyCallbackfinal {
        public abstract void callbackCallfinal();
    }

    /**
     * False during the suppression window. While it is false, the display methods release the
     * caller without showing an ad.
     */
    boolean show=true;
    // Suppress ads for a while after one was shown or failed to load
    private void setdelay() {
        // Each call posts its own reset, so overlapping calls do not extend the window: calls at 0
        // s and at 5 s both see it end at 10 s. new Handler() binds to the calling thread's
        // Looper, so this must run on a thread that has one, such as the main thread.
        show=false;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.e("LoadAds","yes");
                show=true;
            }
        }, 10000L);
    }

}
