/*
 * Tests of the ad helpers fullads, loadads and NativeView. Each load or display call must reach
 * its callback at the expected moment, showad and addbanner must alternate networks, and each
 * listed screen must hold one banner in rl_adview. Because the helpers are singletons whose flags
 * persist between tests, setUp resets show, isfb, isloading, isshow and isfbbanner and drops any
 * loaded interstitial, and a plain Activity serves as host. The calls counter read right after a
 * call tells whether the callback ran at once or is deferred until Device.waitFor lets the ad
 * finish.
 */
package com.dalvidor.wallpaper.admodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvidor.wallpaper.ActivityCategoryOfWallpaper;
import com.dalvidor.wallpaper.ActivityWallpaperList;
import com.dalvidor.wallpaper.Device;
import com.dalvidor.wallpaper.R;
import com.dalvidor.wallpaper.Ringtones;
import com.dalvidor.wallpaper.SoundPlayerActivity;
import com.dalvidor.wallpaper.activity.ActivityMyWallpaper;
import com.dalvidor.wallpaper.activity.ActivityMyWallpaperShow;
import com.dalvidor.wallpaper.activity.RingtoneListActivity;
import com.dalvidor.wallpaper.extra.Utils;
import com.facebook.ads.NativeAdLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 17: each public call of admodel/ reaches its callback or view, and each screen shows one banner once started. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    Activity activity;
    fullads full;
    loadads load;
    /**
     * Counts callback runs; it is a field because a lambda cannot change a captured local.
     */
    int calls;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        Utils.RingtoneList.clear();
        ActivityWallpaperList.arrayStory.clear();
        ActivityMyWallpaper.arrayStory.clear();
        // Set to false so a test can see that loadintertialads turns it on.
        Utils.isFirstTime = false;
        full = fullads.getInstance();
        full.show = full.isfb = true;
        full.isloading = false;
        full.interstitial = null;
        full.interstitialAd = null;
        load = loadads.getInstance();
        load.isshow = load.isfbbanner = true;
        load.interstitial = null;
        // A bare Activity hosts the ads, so no screen's own ad code takes part.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fullLoadShowsInterstitialThenCallsBackAfterDismiss() throws Exception {
        full.loadintertialads(activity, () -> calls++);
        // The callback does not run before loadintertialads returns, only after the ad has shown;
        // the progress dialog must then no longer be showing.
        assertEquals(0, calls);
        assertTrue(Device.waitFor(() -> calls == 1));
        assertTrue(Utils.isFirstTime);
        assertFalse(full.progressDialog != null && full.progressDialog.isShowing());


        // no ad ready: the callback runs at once and a new ad is loaded, kept for the next call
        full.displayInterstitial(activity, () -> calls++);
        assertEquals(2, calls);
        assertTrue(full.isloading);
        // After 500 ms the new ad has loaded. The next display shows it, so that callback waits
        // for the ad as well.
        Device.run(500);
        assertTrue(full.interstitial.isAdLoaded());
        full.displayInterstitial(activity, () -> calls++);
        assertEquals(2, calls);
        assertTrue(Device.waitFor(() -> calls == 3));
    }

    @Test
    public void displayCallsBackAtOnceWhileAdsAreHeldBack() throws Exception {
        // With show and isshow false, each of the four entry points only runs its callback, and
        // showad leaves isfb true.
        full.show = false;
        load.isshow = false;
        full.displayInterstitial(activity, () -> calls++);
        full.displayInMobiInterstitial(activity, () -> calls++);
        load.displayInterstitial(activity, () -> calls++);
        full.showad(activity, () -> calls++);
        assertEquals(4, calls);
        assertTrue(full.isfb);
    }

    @Test
    public void showadAlternatesFacebookAndInMobi() throws Exception {
        // Starting from isfb true, each showad flips it, so after the calls it is false, then
        // true, then false.
        for (boolean fb : new boolean[]{false, true, false}) {
            int before = calls;
            full.showad(activity, () -> calls++);
            assertTrue(Device.waitFor(() -> calls == before + 1));
            assertEquals(fb, full.isfb);
        }
    }

    @Test
    public void inMobiInterstitialShowsAndCallsBackAfterDismiss() throws Exception {
        full.LoadInMobiFullScreenAds(activity);
        assertTrue(Device.waitFor(() -> full.interstitialAd.isReady()));
        full.displayInMobiInterstitial(activity, () -> calls++);
        assertEquals(0, calls);
        assertTrue(Device.waitFor(() -> calls == 1));
        // Once the InMobi ad has been shown, show is false, which holds back later displays.
        assertFalse(full.show);
        // the reload after the dismiss lands and clears the flag, so later display calls may load again
        assertTrue(Device.waitFor(() -> full.interstitialAd.isReady()));
        assertFalse(full.isloading);
    }

    @Test
    public void admobInterstitialShowsAndCallsBackAfterClose() throws Exception {
        load.loadintertialads(activity);
        load.displayInterstitial(activity, () -> calls++);
        assertEquals(1, calls); // held back for 15 s after the load
        // Advances the main looper by the 15 s hold so the AdMob ad becomes eligible to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(load.interstitial.isLoaded());
        load.displayInterstitial(activity, () -> calls++);
        assertEquals(1, calls);
        assertTrue(Device.waitFor(() -> calls == 2));
        // After the AdMob ad has shown, isshow is false as well.
        assertFalse(load.isshow);
    }

    @Test
    public void addbannerAlternatesFacebookAndAdMob() {
        // Starting from isfbbanner true, the banners alternate Facebook, AdMob, Facebook.
        assertTrue(load.addbanner(activity) instanceof com.facebook.ads.AdView);
        assertTrue(load.addbanner(activity) instanceof com.google.android.gms.ads.AdView);
        assertTrue(load.addbanner(activity) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void nativeAdsHandsANativeLayoutForTypeOneAndFailsOtherwise() throws Exception {
        List<Object> got = new ArrayList<>();
        NativeView.MyCallback callback = new NativeView.MyCallback() {
            public void callbackCallSuccess(View v) { got.add(v); }
            public void callbackCallFail(String error) { got.add(error); }
            public void callbackCallClose() { }
        };
        // Type 2 fails at once through callbackCallFail, before the call returns.
        NativeView.getInstance().NativeAds(activity, 2, "id", callback);
        assertEquals(1, got.size());
        assertEquals("", got.get(0));
        // Type 1 with the app's banner id loads an ad and hands over a NativeAdLayout.
        NativeView.getInstance().NativeAds(activity, 1, activity.getString(R.string.fb_banner), callback);
        assertTrue(Device.waitFor(() -> got.size() == 2));
        assertTrue(got.get(1) instanceof NativeAdLayout);

        // a second call before the first load lands: the first result is dropped and the second ad shows once
        NativeView.getInstance().NativeAds(activity, 1, activity.getString(R.string.fb_banner), callback);
        NativeView.getInstance().NativeAds(activity, 1, activity.getString(R.string.fb_banner), callback);
        // Runs the main looper one task at a time, at most ten times, until it is idle. Exactly
        // one more result means only one of the two calls reported.
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(3, got.size());
    }

    @Test
    public void eachScreenShowsOneBannerWhenStarted() throws Exception {
        // Granting the permissions up front lets screens that ask for them start without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Ringtones ringtone = new Ringtones();
        ringtone.setName("Sunrise");
        ringtone.setMusic("http://127.0.0.1/1.mp3");
        // One ringtone in the shared list gives SoundPlayerActivity something to open.
        Utils.RingtoneList.add(ringtone);
        // One intent carries the extras of both the wallpaper list (cat_id) and the ringtone list
        // (id and name).
        Intent list = new Intent().putExtra("cat_id", "1").putExtra("id", "1").putExtra("name", "Popular");
        for (Class<? extends Activity> type : List.of(ActivityCategoryOfWallpaper.class, ActivityWallpaperList.class,
                ActivityMyWallpaper.class, ActivityMyWallpaperShow.class, RingtoneListActivity.class, SoundPlayerActivity.class)) {
            oneBanner(screen(type, list));
        }
        // Let the screens' requests land, and take their windows away: their lists are app statics.
        Device.run(1000);
        for (ActivityController<?> controller : built) {
            controller.destroy();
        }
    }

    /**
     * Controllers of every screen built in the banner test, kept so each can be destroyed at the
     * end.
     */
    final List<ActivityController<?>> built = new ArrayList<>();

    <T extends Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        built.add(controller);
        return controller.get();
    }

    static void oneBanner(Activity screen) {
        RelativeLayout adView = screen.findViewById(R.id.rl_adview);
        // The screen's class name is the failure message, so a failing screen is named.
        assertEquals(screen.getClass().getSimpleName(), 1, adView.getChildCount());
        View banner = adView.getChildAt(0);
        // Either network's banner is accepted, since addbanner alternates between them.
        assertTrue(banner instanceof com.facebook.ads.AdView || banner instanceof com.google.android.gms.ads.AdView);
    }
}
