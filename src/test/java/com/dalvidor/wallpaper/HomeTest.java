/*
 * Robolectric tests of the home screen. Before each test, storage and camera permissions are
 * granted, the shared banner and more-apps lists are replaced, and a new StartNewActivity is
 * started. The tests wait for the pager and the more-apps list to fill, then tap banners, cards,
 * drawer items and tiles, and read from the shadow application the intents the app would start.
 * The back tests play the exit prompt by hand: they take the intent home started for a result,
 * build the prompt from it, click a button, and feed the prompt's result back into home.
 */
package com.dalvidor.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvidor.wallpaper.activity.ActivityMyWallpaper;
import com.dalvidor.wallpaper.activity.ActivityRingtoneCategory;
import com.dalvidor.wallpaper.activity.BackExitActivity;
import com.dalvidor.wallpaper.activity.FavRingtoneActivity;
import com.dalvidor.wallpaper.activity.FavWallpaperActivity;
import com.dalvidor.wallpaper.activity.StartNewActivity;
import com.dalvidor.wallpaper.extra.Utils;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.ArrayList;

/** Jobs 2, 3 and 4: home's banners and more apps, its drawer and tiles, and the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * These are the expected links. Banners and more-apps cards must each open exactly this set,
     * and a set is used so that the order of the taps does not matter.
     */
    static final Set<String> URLS = new HashSet<>(Arrays.asList("https://apps.example/photo-frames",
            "https://apps.example/music-player", "https://apps.example/daily-quotes"));
    final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    ActivityController<StartNewActivity> controller;
    StartNewActivity home;
    Intent request;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // New lists rather than emptied ones: a home screen of an earlier test may still lay out its pager.
        Utils.arrayBanner = new ArrayList<>();
        Utils.arrayMore = new ArrayList<>();
        app.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tests look them up.
        controller = Robolectric.buildActivity(StartNewActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Let requests in flight land, and take home's window away: its pager reads Utils.arrayBanner.
        Device.run(1000);
        controller.destroy();
    }

    /**
     * Polls until the shadow application has recorded a started activity. getNextStartedActivity
     * removes the intent from the queue, so the one-element array lets the lambda hand back the
     * intent it took.
     */
    Intent next() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(Device.waitFor(() -> (next[0] = app.getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void homeShowsBannersAndMoreAppsAndTapsOpenTheirUrls() throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        RecyclerView rv = home.findViewById(R.id.rvMoreapp);
        // Both lists empty: home sends two requests; let the second one land too.
        assertTrue(Device.waitFor(() -> pager.getChildCount() >= 3 && rv.getChildCount() == 3));
        // The second wait is repeated after the pause because the views may have been replaced
        // after the first check passed.
        Device.run(300);
        assertTrue(Device.waitFor(() -> pager.getChildCount() >= 3 && rv.getChildCount() == 3));
        String screen = Device.screen(home);
        // The screen dump is the assertion message, so a failure shows what home displayed.
        assertTrue(screen, screen.contains("[pager of 3]") && screen.contains("[list of 3]") && screen.contains("Daily Quotes"));
        // Clears the intents started while home was loading, so next() only returns ones the taps
        // caused.
        app.clearNextStartedActivities();
        Set<String> opened = new HashSet<>();
        // The pager may hold more than three children (the wait only required at least three), so
        // every child is tapped. Repeated links collapse in the set.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.ivBannner).performClick();
            Intent intent = next();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        assertEquals(URLS, opened);
        opened.clear();
        for (int i = 0; i < 3; i++) {
            // Looks up each card by adapter position, so each of the three cards is tapped exactly
            // once whatever the child order.
            rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cvMain).performClick();
            Intent intent = next();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        assertEquals(URLS, opened);
    }

    @Test
    public void tapsOnALinkNoAppOpensShowAMessage() throws Exception {
        ViewPager pager = home.findViewById(R.id.viewpager);
        RecyclerView rv = home.findViewById(R.id.rvMoreapp);
        assertTrue(Device.waitFor(() -> pager.getChildCount() >= 3 && rv.getChildCount() == 3));
        // With checkActivities on, startActivity throws ActivityNotFoundException when no activity
        // resolves the intent. This is the case the message covers.
        app.checkActivities(true);
        for (View tapped : new View[]{pager.getChildAt(0).findViewById(R.id.ivBannner), rv.getChildAt(0).findViewById(R.id.cvMain)}) {
            // Reset before each tap so that the first tap's toast cannot satisfy the check for the
            // second.
            ShadowToast.reset();
            tapped.performClick();
            assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void drawerItemsAndTilesStartTheirScreens() throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        int[] ids = {R.id.nav_faveW, R.id.nav_favR, R.id.nav_MyWallpaper, R.id.nav_wallpaper, R.id.nav_ringtone};
        Class<?>[] screens = {FavWallpaperActivity.class, FavRingtoneActivity.class, ActivityMyWallpaper.class,
                ActivityCategoryOfWallpaper.class, ActivityRingtoneCategory.class};
        for (int i = 0; i < ids.length; i++) {
            app.clearNextStartedActivities();
            // Runs the item's selection handler as a drawer tap would. The screen that follows is
            // compared by class with the expected one at the same index.
            nav.getMenu().performIdentifierAction(ids[i], 0);
            assertEquals(screens[i], Device.follow().getClass());
        }
        app.clearNextStartedActivities();
        nav.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        Intent privacy = next();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://apps.example/privacy_policy.html", privacy.getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the store path with this package id is checked, so the text around the link can
        // vary.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dalvidor.wallpaper"));

        // The same index pairs each tile with its screen. For example, ivStart opens the ringtone
        // categories.
        int[] tiles = {R.id.ivStart, R.id.llWallpaper, R.id.llMydownload};
        Class<?>[] tileScreens = {ActivityRingtoneCategory.class, ActivityCategoryOfWallpaper.class, ActivityMyWallpaper.class};
        for (int i = 0; i < tiles.length; i++) {
            app.clearNextStartedActivities();
            home.findViewById(tiles[i]).performClick();
            assertEquals(tileScreens[i], Device.follow().getClass());
        }
    }

    /**
     * Presses back and checks that home asked for BackExitActivity with request code 100. The
     * intent is kept so answer() can route the result back, and the prompt is then built from that
     * same intent.
     */
    BackExitActivity back() {
        app.clearNextStartedActivities();
        home.onBackPressed();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(BackExitActivity.class.getName(), started.intent.getComponent().getClassName());
        request = started.intent;
        // Cleared again so the later check that no activity was started only sees what the answer
        // causes.
        app.clearNextStartedActivities();
        return Robolectric.buildActivity(BackExitActivity.class, request).setup().get();
    }

    /**
     * Clicks one of the prompt's buttons, checks that the prompt finished, and delivers its result
     * code and data to home for the saved request.
     */
    void answer(BackExitActivity prompt, int button) {
        prompt.findViewById(button).performClick();
        assertTrue(prompt.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
    }

    @Test
    public void backAsksAndNoStaysYesShowsExitScreenAndCloses() throws Exception {
        BackExitActivity prompt = back();
        answer(prompt, R.id.btnNo);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        assertFalse(home.isFinishing());
        // Answering No leaves home open and starts no screen.
        assertNull(app.getNextStartedActivity());

        prompt = back();
        answer(prompt, R.id.btnYes);
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        assertTrue(home.isFinishing());
        // Answering Yes finishes home and starts ExitActivity. That screen is still open after one
        // second and then finishes by itself.
        ExitActivity exit = Device.follow();
        Device.run(1000);
        assertFalse(exit.isFinishing());
        assertTrue(Device.waitFor(exit::isFinishing));
    }
}
