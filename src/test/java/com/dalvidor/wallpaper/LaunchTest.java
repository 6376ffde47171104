/*
 * Robolectric tests of the splash screen. Each test resets the shared lists, builds a new splash
 * activity, answers its runtime permission prompt through Device, and then watches for the home
 * screen, the fetched lists or an AlertDialog. Some tests restart the content server with a
 * changed catalog, stop it, or replace it with a plain-text error server. The After method
 * restarts it with the default settings and catalog, so the next test sees the usual data.
 */
package com.dalvidor.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvidor.wallpaper.activity.SplashScreenAcitivity;
import com.dalvidor.wallpaper.activity.StartNewActivity;
import com.dalvidor.wallpaper.contentserver.ContentServer;
import com.dalvidor.wallpaper.extra.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/** Job 1: the splash screen's permission prompt, fetch, update check and failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // New lists rather than emptied ones: a home screen of an earlier test may still lay out its pager.
        Utils.arrayBanner = new ArrayList<>();
        Utils.arrayMore = new ArrayList<>();
    }

    @After
    public void restoreServer() throws Exception {
        Device.startServer(ContentServer.settings(Device.SETTINGS), Device.CATALOG);
    }

    SplashScreenAcitivity launch() {
        // Clears dialogs from earlier launches so that dialog() can only find one that this launch
        // showed.
        ShadowDialog.reset();
        SplashScreenAcitivity splash = Robolectric.buildActivity(SplashScreenAcitivity.class).setup().get();
        // Grants the prompt. The flag that says whether a prompt was pending is not needed here.
        Device.answerPermissions(splash, true);
        return splash;
    }

    AlertDialog dialog() throws Exception {
        // Fails if no AlertDialog becomes the latest dialog before Device's wait gives up.
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void grantedPermissionFetchesListsThenOpensHome() throws Exception {
        SplashScreenAcitivity splash = Robolectric.buildActivity(SplashScreenAcitivity.class).setup().get();
        // answerPermissions returns true when there was a prompt to answer, so this also checks
        // that the splash asked.
        assertTrue(Device.answerPermissions(splash, true));
        Activity home = Device.follow();
        assertTrue(home instanceof StartNewActivity);
        assertTrue(splash.isFinishing());
        // Both checks read the lists the splash filled before it opened home: three banners, and
        // the first more-apps entry's name.
        assertEquals(3, Utils.arrayBanner.size());
        assertEquals("Photo Frames", Utils.arrayMore.get(0).getName());
    }

    @Test
    public void deniedPermissionIsAskedAgainAtMostThreeTimes() throws Exception {
        SplashScreenAcitivity splash = Robolectric.buildActivity(SplashScreenAcitivity.class).setup().get();
        int prompts = 0;
        // Keeps denying until no prompt is pending, counting each prompt answered.
        while (Device.answerPermissions(splash, false)) {
            prompts++;
        }
        // Four prompts in all: the first one, then at most three repeats.
        assertEquals(4, prompts);
        // With permission never granted, arrayMore must stay empty through 1.5 seconds of waiting.
        // waitFor returns false when it times out.
        assertFalse(Device.waitFor(() -> !Utils.arrayMore.isEmpty(), 1500));
    }

    @Test
    public void otherVersionShowsUpdateDialogWithTryLaterOnlyWithoutHardUpdate() throws Exception {
        for (boolean hard : new boolean[]{false, true}) {
            Path catalog = Files.createTempFile("catalog", ".txt");
            // Changes the catalog's version row from version 1 without a hard update to version 2
            // with the hard flag of this round, so the app sees a different version.
            Files.writeString(catalog, Files.readString(Device.CATALOG)
                    .replace("version|1|false|", "version|2|" + hard + "|"));
            Device.startServer(ContentServer.settings(Device.SETTINGS), catalog);
            launch();
            AlertDialog dialog = dialog();
            assertEquals("Update App", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // The dialog cannot be cancelled, so back presses or taps outside it cannot skip it.
            assertFalse(shadowOf(dialog).isCancelable());
            // The negative button (Try Later) is visible only when the update is not hard.
            assertEquals(!hard, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
            if (!hard) {
                // Try Later continues to the home screen.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                assertTrue(Device.follow() instanceof StartNewActivity);
            }
            // Dismissed so the next round's launch starts with no dialog showing.
            dialog.dismiss();
        }
    }

    @Test
    public void failureDialogTryAgainAsksAgain() throws Exception {
        // With no server the fetch fails. The failure dialog appears and no screen is started.
        Device.stopServer();
        launch();
        AlertDialog dialog = dialog();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The server comes back before Try Again is clicked, so the retried fetch succeeds and
        // home opens.
        Device.startServer(ContentServer.settings(Device.SETTINGS), Device.CATALOG);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.follow() instanceof StartNewActivity);
    }

    @Test
    public void errorStatusWithPlainTextBodyShowsTheFailureDialog() throws Exception {
        // This server answers with an error status and a plain-text body. The positive button's
        // text shows that the failure dialog appeared rather than another one.
        Device.startPlainErrorServer();
        launch();
        assertEquals("Try Again", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
