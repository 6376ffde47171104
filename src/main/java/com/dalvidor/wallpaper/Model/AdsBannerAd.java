package com.dalvidor.wallpaper.Model;

/**
 * One entry of "bannerAds" in the more-apps answer; Gson fills the fields by their JSON keys.
 */
public class AdsBannerAd {

    private String banner;
    private String url;

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }
}
