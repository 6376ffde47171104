/*
 * Robolectric tests for the wallpaper screens: the two-column category grid, a category's paged
 * list, the ShowWallpaper viewer with its heart, share and set-wallpaper buttons, the downloads
 * screen listing images saved in the app folder, and the favourites grid. Helper methods wait
 * through Device.waitFor for a grid to hold rows with its progress bar gone before any row is
 * touched. Favourites are read back as the JSON string under "Likewall" in the "LikeWallpaper"
 * preferences. Started intents are taken from the shadow application to check the chooser each
 * button builds. ActivityWallpaperList.arrayStory and ActivityMyWallpaper.arrayStory are static
 * lists shared with the viewers, so they are cleared before each test and replaced after it.
 */
package com.dalvidor.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvidor.wallpaper.activity.ActivityMyWallpaper;
import com.dalvidor.wallpaper.activity.ActivityMyWallpaperShow;
import com.dalvidor.wallpaper.activity.FavWallpaperActivity;
import com.dalvidor.wallpaper.contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** Jobs 5 to 9: wallpaper categories, a category's list, the viewer, my downloads and favourites. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Clearing makes positions start at 0 for this test, so the row ids checked below (for
        // example index 1 holding id "102") line up.
        ActivityWallpaperList.arrayStory.clear();
        ActivityMyWallpaper.arrayStory.clear();
    }

    @After
    public void tearDown() throws Exception {
        // This test's screens stay alive and may be laid out later: leave them their lists.
        ActivityWallpaperList.arrayStory = new ArrayList<>();
        ActivityMyWallpaper.arrayStory = new ArrayList<>();
        // Puts back the normal server, because several tests start a wrong-key, plain-error or
        // stopped one.
        Device.startServer(ContentServer.settings(Device.SETTINGS), Device.CATALOG);
    }

    /** The grid once it shows at least that many rows and its progress bar is gone. */
    static RecyclerView grid(Activity activity, int rows) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rvStatus);
        View proBar = activity.findViewById(R.id.proBar);
        // Uses at least, not exactly, so a grid that has already appended more rows still counts
        // as ready.
        assertTrue(Device.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows
                && rv.getChildCount() > 0 && proBar.getVisibility() == View.GONE));
        return rv;
    }

    static View row(RecyclerView rv, int position, int id) throws Exception {
        // View holders exist only for bound rows, so the helper waits until the position has been
        // laid out before reading its view.
        assertTrue(Device.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null));
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static int icon(Activity activity, RecyclerView rv, int position) throws Exception {
        // A null list means the viewer. Its single btnHart stands for the current page, so the
        // position is ignored.
        ImageView view = rv == null ? activity.findViewById(R.id.btnHart) : (ImageView) row(rv, position, R.id.ivFav);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LikeWallpaper", 0).getString("Likewall", "");
    }

    static ActivityController<ActivityWallpaperList> natureList() {
        // Sends the extras that the category grid sends for its first card, Nature with cat_id
        // "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWallpaperList.class)
                .putExtra("Category", "Nature").putExtra("cat_id", "1");
        return Robolectric.buildActivity(ActivityWallpaperList.class, intent);
    }

    static ActivityWallpaperList nature() {
        return natureList().setup().get();
    }

    static Intent chooser() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to chooser sees the
        // next activity that was started.
        assertTrue(Device.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
        return next[0];
    }

    static File folder() {
        // The app folder is the app's name under external storage; both the viewer's saved files
        // and the downloads screen use it.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void categoriesShowInTwoColumnsAndTapOpensThatCategory() throws Exception {
        ActivityCategoryOfWallpaper categories = Robolectric.buildActivity(ActivityCategoryOfWallpaper.class).setup().get();
        // The category screen asks for permissions before it loads. answerPermissions returns true
        // when a prompt was there to answer.
        assertTrue(Device.answerPermissions(categories, true));
        RecyclerView rv = grid(categories, 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The category grid lays out two columns.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("Abstract", ((TextView) row(rv, 1, R.id.tvCategory)).getText().toString());
        // The first card is Nature, so the opened list must carry its name and id.
        row(rv, 0, R.id.cvMain).performClick();
        Activity list = Device.follow();
        assertTrue(list instanceof ActivityWallpaperList);
        assertEquals("Nature", list.getIntent().getStringExtra("Category"));
        assertEquals("1", list.getIntent().getStringExtra("cat_id"));
        assertEquals("Nature", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        grid(list, 10);
    }

    @Test
    public void categoriesFailureDialogTryAgainAsksAgain() throws Exception {
        // The key is made wrong before the screen starts, so its very first request fails.
        Device.startWrongKeyServer();
        ActivityCategoryOfWallpaper categories = Robolectric.buildActivity(ActivityCategoryOfWallpaper.class).setup().get();
        Device.answerPermissions(categories, true);
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Internet Connection is Lost Please Try Again",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The normal server is restored before Try Again is pressed, so the repeated request fills
        // the grid with three categories.
        Device.startServer(ContentServer.settings(Device.SETTINGS), Device.CATALOG);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        grid(categories, 3);
    }

    @Test
    public void plainTextErrorShowsTheFailureDialogForEachRequest() throws Exception {
        // Three requests are made against the plain-text error server: the list's next page, a new
        // list's first page and a new category screen after permission is granted. Each must show
        // the failure dialog.
        RecyclerView rv = grid(nature(), 10);
        Device.startPlainErrorServer();
        rv.scrollBy(0, 100000);
        assertTrue(Device.alertDialogShown());
        nature();
        assertTrue(Device.alertDialogShown());
        Device.answerPermissions(Robolectric.buildActivity(ActivityCategoryOfWallpaper.class).setup().get(), true);
        assertTrue(Device.alertDialogShown());
    }

    @Test
    public void deniedPermissionsKeepGridEmptyAfterThirdDenial() throws Exception {
        ActivityCategoryOfWallpaper categories = Robolectric.buildActivity(ActivityCategoryOfWallpaper.class).setup().get();
        int prompts = 0;
        // Each denial may bring the prompt back. The loop counts prompts until none is left, which
        // must happen after three.
        while (Device.answerPermissions(categories, false)) {
            prompts++;
        }
        assertEquals(3, prompts);
        Device.run(1500);
        // Three denials leave the grid without an adapter, so nothing was loaded.
        assertNull(((RecyclerView) categories.findViewById(R.id.rvStatus)).getAdapter());
    }

    @Test
    public void listLoadsPagesOnScrollUntilCount() throws Exception {
        // Only create runs at first, so a layout listener can be attached before the first layout;
        // setup() would lay out and request page 2 at once.
        ActivityController<ActivityWallpaperList> opening = natureList().create();
        RecyclerView rv = opening.get().findViewById(R.id.rvStatus);
        View proBar = opening.get().findViewById(R.id.proBar);
        int[] firstPage = new int[1]; // rows at the first layout, before it asks for page 2
        rv.addOnLayoutChangeListener((v, a, b, c, d, e, f, g, h) -> {
            // Records the count only at the first layout that has an adapter, before scrolling
            // appends anything.
            if (firstPage[0] == 0 && rv.getAdapter() != null) firstPage[0] = rv.getAdapter().getItemCount();
        });
        // Runs the remaining lifecycle steps that setup() would have run.
        opening.start().postCreate(null).resume().visible();
        assertTrue(Device.waitFor(() -> firstPage[0] > 0));
        assertEquals(10, firstPage[0]);
        // At most four scrolls, stopping once 24 rows are in: pages of 10, 10 and then 4.
        for (int i = 0; i < 4 && rv.getAdapter().getItemCount() < 24; i++) {
            rv.scrollBy(0, 100000);
            // Twenty rows with the bar still showing means the request for page 3 is already out.
            if (rv.getAdapter().getItemCount() == 20 && proBar.getVisibility() == View.VISIBLE) {
                Thread.sleep(1000);
                Device.stopServer(); // page 3 is on its way; a request after it would show the failure dialog
            }
            assertTrue(Device.waitFor(() -> proBar.getVisibility() == View.GONE));
        }
        assertEquals(24, rv.getAdapter().getItemCount());
        // Ids in this catalog run as 101 + index, so index 23 holds "124", just as index 1 holds
        // "102" and index 3 holds "104".
        assertEquals("124", ActivityWallpaperList.arrayStory.get(23).getId());
        for (int i = 0; i < 3; i++) {
            // Further scrolls at the end must ask for nothing. The bar stays hidden, and with the
            // server stopped any request would have shown the dialog.
            rv.scrollBy(0, 100000);
            assertEquals(View.GONE, proBar.getVisibility());
            Device.run(300);
        }
        assertEquals(24, rv.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void listHeartTogglesFavouriteAndTapOpensViewerShowingIt() throws Exception {
        ActivityWallpaperList list = nature();
        RecyclerView rv = grid(list, 10);
        row(rv, 1, R.id.ivFav).performClick();
        // Liking row 1 stores its id, "102", as a string field in the JSON.
        assertTrue(stored().contains("\"id\":\"102\""));
        assertEquals(R.drawable.favourite_press, icon(list, rv, 1));
        row(rv, 1, R.id.ivFav).performClick();
        assertEquals("[]", stored());
        assertEquals(R.drawable.favourite, icon(list, rv, 1));
        // Row 2 is liked before it is opened, so the viewer at position 2 must show the pressed
        // heart.
        row(rv, 2, R.id.ivFav).performClick();
        row(rv, 2, R.id.imgShape).performClick();
        ShowWallpaper viewer = Device.follow();
        assertEquals(2, viewer.getIntent().getIntExtra("pos", -1));
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals(R.drawable.favourite_press, icon(viewer, null, 0));
    }

    @Test
    public void viewerHeartShareAndSetWallpaperSaveIntoAppFolder() throws Exception {
        ActivityWallpaperList list = nature();
        RecyclerView rv = grid(list, 10);
        row(rv, 3, R.id.imgShape).performClick();
        ShowWallpaper viewer = Device.follow();
        // The viewer holds the list's own ArrayList object, so the pages it shows are the list's
        // rows.
        assertSame(ActivityWallpaperList.arrayStory, viewer.arrayStory);
        assertEquals(3, viewer.viewPager.getCurrentItem());
        assertEquals(R.drawable.favourite, icon(viewer, null, 0));
        viewer.btnHart.performClick();
        assertEquals(R.drawable.favourite_press, icon(viewer, null, 0));
        assertTrue(stored().contains("\"id\":\"104\""));
        viewer.btnHart.performClick();
        assertEquals(R.drawable.favourite, icon(viewer, null, 0));
        assertEquals("[]", stored());

        ImageView image = viewer.imageAdapter.getCardViewAt(3).findViewById(R.id.ivImage);
        // Waits until the real image has replaced the placeholder, so that sharing has a loaded
        // image to write.
        assertTrue(Device.waitFor(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_place_holder));
        viewer.findViewById(R.id.btnShare).performClick();
        Intent send = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(folder(), shared.getParentFile());
        assertTrue(shared.getName().endsWith(".jpg"));
        // JPEG data always begins with the byte 0xFF, so the first byte shows that image data was
        // written.
        assertEquals((byte) 0xFF, Files.readAllBytes(shared.toPath())[0]);
        Thread.sleep(5); // file names carry the millisecond
        viewer.findViewById(R.id.btnSetWall).performClick();
        Intent chooser = chooser();
        assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(folder(), new File(attach.getData().getPath()).getParentFile());
        // Sharing and setting the wallpaper each write a file with its own name, so the folder
        // holds two files.
        assertEquals(2, folder().list().length);
    }

    @Test
    public void myDownloadsListSavedImagesAndShareThroughFileProvider() throws Exception {
        // Writes two images and one text file; only the two images may be listed.
        folder().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(24, 40, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"a.jpg", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder(), name))) {
                bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Files.write(new File(folder(), "notes.txt").toPath(), new byte[]{3});
        ActivityMyWallpaper downloads = Robolectric.buildActivity(ActivityMyWallpaper.class).setup().get();
        RecyclerView rv = grid(downloads, 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The order of the listing is not fixed, so the test finds which index holds b.png.
        int b = ActivityMyWallpaper.arrayStory.get(0).endsWith("b.png") ? 0 : 1;
        row(rv, b, R.id.imgShape).performClick();
        ActivityMyWallpaperShow show = Device.follow();
        assertEquals(b, ((ViewPager) show.findViewById(R.id.view_pager)).getCurrentItem());
        show.findViewById(R.id.btnShare).performClick();
        Intent send = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The downloads screen shares a content URI from the app's FileProvider authority, where
        // the viewer shares a plain file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.dalvidor.wallpaper.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/b.png"));
        show.findViewById(R.id.btnSetWall).performClick();
        Intent attach = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Set wallpaper passes that same content URI as the data of the attach intent.
        assertEquals(uri, attach.getData());
    }

    @Test
    public void restoredViewerWithoutTheListSharesAndSetsNothing() throws Exception {
        // Opened with only a position while the static list is empty after setUp, so both buttons
        // must start no activity.
        ActivityMyWallpaperShow show = Robolectric.buildActivity(ActivityMyWallpaperShow.class, new Intent().putExtra("pos", 1)).setup().get();
        show.findViewById(R.id.btnShare).performClick();
        show.findViewById(R.id.btnSetWall).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void favouritesShowHeartsFromListRemoveAndOpenViewer() throws Exception {
        RecyclerView rv = grid(nature(), 10);
        // Likes rows 0 and 1, whose ids are "101" and "102".
        row(rv, 0, R.id.ivFav).performClick();
        row(rv, 1, R.id.ivFav).performClick();
        FavWallpaperActivity favourites = Robolectric.buildActivity(FavWallpaperActivity.class).setup().get();
        RecyclerView fav = grid(favourites, 2);
        assertEquals(2, fav.getAdapter().getItemCount());
        // Removing the first favourite drops that row and id "101", and keeps "102" stored.
        row(fav, 0, R.id.ivFav).performClick();
        assertTrue(Device.waitFor(() -> fav.getAdapter().getItemCount() == 1));
        assertFalse(stored().contains("\"id\":\"101\""));
        assertTrue(stored().contains("\"id\":\"102\""));
        row(fav, 0, R.id.imgShape).performClick();
        ShowWallpaper viewer = Device.follow();
        // A viewer opened from favourites gets fav=true and pages only over the one remaining
        // favourite.
        assertTrue(viewer.getIntent().getBooleanExtra("fav", false));
        assertEquals(0, viewer.getIntent().getIntExtra("pos", -1));
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
        assertEquals(R.drawable.favourite_press, icon(viewer, null, 0));

        // A freshly loaded list reads its hearts from storage: row 0 (101) is plain and row 1
        // (102) is pressed.
        ActivityWallpaperList again = nature();
        RecyclerView reloaded = grid(again, 10);
        assertEquals(R.drawable.favourite, icon(again, reloaded, 0));
        assertEquals(R.drawable.favourite_press, icon(again, reloaded, 1));
    }
}
