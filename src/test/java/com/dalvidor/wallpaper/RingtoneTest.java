/*
 * Robolectric tests that drive the ringtone screens against a local content server: the tabbed
 * category screen, the paged full list of one category, and the favourites screen. Each test
 * builds an activity and waits through Device.waitFor until a RecyclerView holds the expected
 * rows. It then clicks row views found by id and checks row names, heart icons and the JSON string
 * stored under "Like" in the "Likeandbookmar" preferences. Utils.RingtoneList is a static list
 * that the screens fill and the assertions index, so it is emptied before each test. The normal
 * server is started again after each test, because several tests swap in a failing one.
 */
package com.dalvidor.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvidor.wallpaper.activity.ActivityRingtoneCategory;
import com.dalvidor.wallpaper.activity.FavRingtoneActivity;
import com.dalvidor.wallpaper.activity.RingtoneListActivity;
import com.dalvidor.wallpaper.contentserver.ContentServer;
import com.dalvidor.wallpaper.extra.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs 10-12: ringtone categories, the full list of a category, favourite ringtones. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // The list is static and outlives activities, so rows left by an earlier test would shift
        // the indexes read here, such as get(22) in the paging test.
        Utils.RingtoneList.clear();
    }

    @After
    public void restoreServer() throws Exception {
        // Tests may leave a wrong-key or plain-error server running; starting the normal one with
        // the default settings and catalog lets the next test's first request succeed.
        Device.startServer(ContentServer.settings(Device.SETTINGS), Device.CATALOG);
    }

    static String liked() {
        // Favourites live as one JSON array string: the empty default when nothing was ever saved,
        // and "[]" once the last favourite has been removed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Likeandbookmar", 0).getString("Like", "");
    }

    static int icon(View image) {
        // Gives the resource id the drawable was inflated from, so a heart can be compared with
        // R.drawable.favourite or favourite_press.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static View row(RecyclerView rv, int i, int id) {
        // Works only for positions the RecyclerView has laid out, because
        // findViewHolderForAdapterPosition returns null for any other position.
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    static String name(RecyclerView rv, int i) {
        return ((TextView) row(rv, i, R.id.tvName)).getText().toString();
    }

    /** The list of the page in front, once it shows rows starting with that name. */
    static RecyclerView front(ActivityRingtoneCategory activity, String first) throws Exception {
        // One-element array so the lambda can hand the found view back; a lambda cannot assign a
        // captured local.
        RecyclerView[] rv = new RecyclerView[1];
        assertTrue(Device.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Several page fragments may exist at once, so only a resumed one is taken as the
                // page in front.
                if (f.isResumed()) {
                    rv[0] = f.getView().findViewById(R.id.rvRingtoneList);
                }
            }
            // Waiting for a given first name, and not just any rows, tells a freshly selected tab
            // apart from the page that was shown before.
            return rv[0].getAdapter() != null && rv[0].getChildCount() > 0 && name(rv[0], 0).equals(first);
        }));
        return rv[0];
    }

    static RecyclerView list(RingtoneListActivity activity, int rows) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rvRingtoneList);
        // Waits for an exact item count, not a minimum, so the paging tests can wait for each page
        // to be appended in turn (10, then 20, then 23).
        assertTrue(Device.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0));
        return rv;
    }

    @Test
    public void categoriesShowFirstFiveTogglePlayAndOpenFullList() throws Exception {
        // setup() runs create, start, resume and visible, so the tabs exist and the first page's
        // request has gone out.
        ActivityRingtoneCategory activity = Robolectric.buildActivity(ActivityRingtoneCategory.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Funny", tabs.getTabAt(2).getText().toString());
        // The first tab shows only five rows of its category, from Sunrise to Pulse.
        RecyclerView rv = front(activity, "Sunrise");
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Pulse", name(rv, 4));

        tabs.getTabAt(1).select();
        // After selecting the second tab, front waits until the new page shows Minuet first.
        rv = front(activity, "Minuet");
        assertEquals(5, rv.getAdapter().getItemCount());
        View heart = row(rv, 1, R.id.ivFav);
        heart.performClick();
        assertEquals(R.drawable.favourite_press, icon(heart));
        // In the catalog, row 1 of this tab has id 25, so the stored JSON must carry that id after
        // the first tap.
        assertTrue(liked().contains("\"id\":25"));
        heart.performClick();
        assertEquals(R.drawable.favourite, icon(heart));
        // A second tap removes the favourite, which leaves an empty JSON array and not the empty
        // default.
        assertEquals("[]", liked());

        row(rv, 1, R.id.cvCard).performClick();
        // Tapping the card opens the player on the tapped ringtone, Nocturne.
        SoundPlayerActivity player = Device.follow();
        assertEquals("Nocturne", ((TextView) player.findViewById(R.id.tvSoundName)).getText().toString());

        ((View) rv.getParent()).findViewById(R.id.llNewSong).performClick();
        RingtoneListActivity full = Device.follow();
        assertEquals("Classic", full.getIntent().getStringExtra("name"));
        assertEquals("2", full.getIntent().getStringExtra("id"));
        // The full list of the category holds six rows, one more than the tab shows, and the sixth
        // is Gavotte.
        assertEquals("Gavotte", name(list(full, 6), 5));
    }

    @Test
    public void fullListLoadsPagesUntilStatusZero() throws Exception {
        // Stores one favourite with id 11 before the screen loads, so the loaded rows can be
        // checked against it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Likeandbookmar", 0).edit().putString("Like", "[{\"id\":11}]").commit();
        RingtoneListActivity activity = Robolectric.buildActivity(RingtoneListActivity.class,
                new android.content.Intent().putExtra("id", "1").putExtra("name", "Popular")).setup().get();
        assertEquals("Popular", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // The first page gives 10 rows. Each scroll to the end then asks for the next page, giving
        // 20 rows and then 23 from a short last page.
        RecyclerView rv = list(activity, 10);
        for (int rows : new int[]{20, 23}) {
            rv.scrollBy(0, 100000);
            list(activity, rows);
        }
        // Index 22 is the 23rd and last row.
        assertEquals("Zenith", Utils.RingtoneList.get(22).getName());
        // the stored favourite on page 2 shows as one
        assertTrue(Utils.RingtoneList.get(10).isFav() && !Utils.RingtoneList.get(11).isFav());
        View pbLoad = activity.findViewById(R.id.pbLoad);
        // One more scroll at the end still shows the progress bar, and the bar must hide again
        // once the answer carrying status "0" arrives.
        rv.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, pbLoad.getVisibility());
        assertTrue(Device.waitFor(() -> pbLoad.getVisibility() == View.GONE));
        // Status "0" ended the paging: a further scroll asks nothing (it would fail with the wrong key).
        Device.startWrongKeyServer();
        // Scrolling up and back down makes the list reach its end again.
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        assertEquals(View.GONE, pbLoad.getVisibility());
        // Allows time for any request to fail. No failure dialog and an unchanged count of 23 show
        // that no request was sent.
        Device.run(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(23, rv.getAdapter().getItemCount());
    }

    @Test
    public void failedPageStopsPagingUntilTryAgainLoadsIt() throws Exception {
        RingtoneListActivity activity = Robolectric.buildActivity(RingtoneListActivity.class,
                new android.content.Intent().putExtra("id", "1").putExtra("name", "Popular")).setup().get();
        RecyclerView rv = list(activity, 10);
        // From here on, the next page request meets a server that rejects the key.
        Device.startWrongKeyServer();
        rv.scrollBy(0, 100000);
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Internet Connection is Lost Please Try Again",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The failed request also hides the loading bar.
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoad).getVisibility());
        // The good server is back, yet scrolling alone loads nothing: paging stays stopped after a
        // failure, and the count remains 10.
        Device.startServer(ContentServer.settings(Device.SETTINGS), Device.CATALOG);
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        Device.run(1000);
        assertEquals(10, rv.getAdapter().getItemCount());

        // Try Again repeats the failed page 2. Its first row, index 10, is Orbit, and scrolling
        // afterwards completes the list at 23.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list(activity, 20);
        assertEquals("Orbit", Utils.RingtoneList.get(10).getName());
        rv.scrollBy(0, 100000);
        list(activity, 23);
    }

    @Test
    public void leavingCategoriesBeforeTheAnswerIsSafe() throws Exception {
        // Runs once with the normal server and once with the wrong-key one, so both the success
        // and the failure answers reach a destroyed screen.
        for (boolean fails : new boolean[]{false, true}) {
            if (fails) {
                Device.startWrongKeyServer();
            }
            // The screen is destroyed right after setup, before the category requests have been
            // answered.
            Robolectric.buildActivity(ActivityRingtoneCategory.class).setup().pause().stop().destroy();
            // the answers land on detached fragments, which must not throw
            Device.run(1500);
        }
    }

    @Test
    public void plainTextErrorShowsTheFailureDialogForEachRequest() throws Exception {
        android.content.Intent popular = new android.content.Intent().putExtra("id", "1").putExtra("name", "Popular");
        RingtoneListActivity activity = Robolectric.buildActivity(RingtoneListActivity.class, popular).setup().get();
        RecyclerView rv = list(activity, 10);
        // Three requests follow, each answered by the plain-text error server: the next page, a
        // new list screen's first page and a new category screen. Each must show the failure
        // dialog.
        Device.startPlainErrorServer();
        rv.scrollBy(0, 100000);
        assertTrue(Device.alertDialogShown());
        Robolectric.buildActivity(RingtoneListActivity.class, popular).setup();
        assertTrue(Device.alertDialogShown());
        Robolectric.buildActivity(ActivityRingtoneCategory.class).setup();
        assertTrue(Device.alertDialogShown());
    }

    @Test
    public void favouriteFromCategoryShowsInFullListAndTapRemovesIt() throws Exception {
        ActivityRingtoneCategory activity = Robolectric.buildActivity(ActivityRingtoneCategory.class).setup().get();
        RecyclerView rv = front(activity, "Sunrise");
        // Likes the third row of the first tab.
        row(rv, 2, R.id.ivFav).performClick();
        ((View) rv.getParent()).findViewById(R.id.llNewSong).performClick();
        RingtoneListActivity full = Device.follow();
        rv = list(full, 10);
        // The full list reads the same stored favourites, so row 2 shows the pressed heart and row
        // 1 the plain one.
        View heart = row(rv, 2, R.id.ivFav);
        assertEquals(R.drawable.favourite_press, icon(heart));
        assertEquals(R.drawable.favourite, icon(row(rv, 1, R.id.ivFav)));
        // Tapping the heart in the full list removes the only favourite and turns that heart back
        // to plain.
        heart.performClick();
        assertEquals("[]", liked());
        assertEquals(R.drawable.favourite, icon(heart));
    }

    @Test
    public void favouritesAreListedPlayedAndRemoved() throws Exception {
        Ringtones[] favs = new Ringtones[2];
        String[] names = {"Sunrise", "Echo"};
        // Builds two favourites directly, with ids 1 and 4 from i * 3 + 1 and music URLs on the
        // test server named after those ids.
        for (int i = 0; i < 2; i++) {
            favs[i] = new Ringtones();
            favs[i].setName(names[i]);
            favs[i].setId(i * 3 + 1);
            favs[i].setFav(true);
            favs[i].setDuration("0:17");
            favs[i].setMusic(Device.server.baseUrl() + "files/" + (i * 3 + 1) + ".mp3");
        }
        // Stores the two favourites as Gson JSON, the same string that liked() reads back.
        RuntimeEnvironment.getApplication().getSharedPreferences("Likeandbookmar", 0).edit()
                .putString("Like", new Gson().toJson(Arrays.asList(favs))).commit();
        FavRingtoneActivity activity = Robolectric.buildActivity(FavRingtoneActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvRingtoneList);
        // The favourites screen fills from preferences, so the test waits for exactly two laid-out
        // rows.
        assertTrue(Device.waitFor(() -> rv.getChildCount() == 2));
        assertEquals("Echo", name(rv, 1));

        row(rv, 1, R.id.cvCard).performClick();
        SoundPlayerActivity player = Device.follow();
        assertEquals("Echo", ((TextView) player.findViewById(R.id.tvSoundName)).getText().toString());
        // The player counts over the favourites list, so Echo is item 2 of 2.
        assertEquals("2/2", ((TextView) player.findViewById(R.id.tvTotalCount)).getText().toString());

        // Removing Sunrise (id 1) drops its row. The comma ends the number in the check, so only
        // id 1 is matched and not a longer id starting with 1.
        row(rv, 0, R.id.ivFav).performClick();
        assertTrue(Device.waitFor(() -> rv.getChildCount() == 1));
        assertEquals("Echo", name(rv, 0));
        assertTrue(liked().contains("\"id\":4") && !liked().contains("\"id\":1,"));
    }
}
