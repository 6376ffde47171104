/*
 * Loads one Facebook Audience Network native ad through a lazily created singleton and hands the
 * filled ad layout to a callback supplied by the caller. NativeAds stores that callback and starts
 * FacebookAds only for ad type 1; any other type fails at once with an empty message. The load
 * listener passes the held ad to inflateAd, which fills the layout and reports success, while load
 * errors report failure with the SDK's message. The callback and the ad are shared fields, so a
 * newer request replaces both while an earlier one is still loading.
 */
package com.dalvidor.wallpaper.admodel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dalvidor.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class NativeView {
    private static  NativeView mInstance;
    /**
     * The instance is created on the first call and kept for the process, so every caller shares
     * the same callback and ad fields.
     */
    public static NativeView getInstance() {
        if (mInstance == null) {
            mInstance = new NativeView();
        }
        return mInstance;
    }



    private NativeAd nativeAd;
    private LinearLayout adView;

    private  MyCallback myCallback;

    public void NativeAds(final Activity activity,int IntAdType, String fbid, MyCallback myCallback) {
        this.myCallback = myCallback;
        if (IntAdType == 1) {
            FacebookAds(activity, fbid);
        } else {
            if(this.myCallback!= null) {
                this.myCallback.callbackCallFail("");
            }
        }
    }


    private void FacebookAds(final Activity activity, final String fbid) {

        // Each call replaces nativeAd, and the listener captures this activity and fbid, so
        // inflation uses the activity of the request that loaded.
        nativeAd = new NativeAd(activity, fbid);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                if(myCallback!=null) {
                    // The failure goes to whichever callback is stored when the error arrives,
                    // which may belong to a newer request.
                    myCallback.callbackCallFail(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A result for an ad that is no longer held is dropped; the held ad's own load
                // reports in turn.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd, activity);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        // initiate a request to load an ad.
        nativeAd.loadAd();
    }


    private void inflateAd(NativeAd nativeAd, Activity activity) {

        // Clears any earlier interaction registration on this ad before registerViewForInteraction
        // is called again below.
        nativeAd.unregisterView();


        LayoutInflater inflater = LayoutInflater.from(activity);


        // Inflate the Ad view.

        NativeAdLayout nativeAdLayout = (NativeAdLayout) inflater.inflate(R.layout.native_new_ads, null, false);

        adView = (LinearLayout) inflater
                .inflate(R.layout.native_ad_container, nativeAdLayout, false);
        nativeAdLayout.addView(adView);


        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is placed first in a cleared container, so repeated inflation never
        // stacks two of them.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext =
                adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between ads with and without a call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button trigger clicks; the media and icon views
        // are passed so the SDK can fill them.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        if (myCallback != null)
            myCallback.callbackCallSuccess(nativeAdLayout);

    }


    public interface MyCallback {
        void callbackCallSuccess(View v);

        void callbackCallFail(String error);
        void callbackCallClose();
    }
}
