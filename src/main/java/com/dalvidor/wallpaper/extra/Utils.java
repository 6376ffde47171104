package com.dalvidor.wallpaper.extra;

import com.dalvidor.wallpaper.Model.AdsBannerAd;
import com.dalvidor.wallpaper.Model.MoreAppModel;
import com.dalvidor.wallpaper.Ringtones;

import java.util.ArrayList;

/**
 * Lists shared by the screens: the ringtone rows the player reads by position, and the banners and
 * more-apps fetched at launch. isFirstTime turns true once the first interstitial was dismissed.
 */
public class Utils {

    public static ArrayList<Ringtones> RingtoneList = new ArrayList<>();
    public static ArrayList<AdsBannerAd> arrayBanner = new ArrayList<>();
    public static ArrayList<MoreAppModel> arrayMore = new ArrayList<>();
    public static boolean isFirstTime = false;
}
