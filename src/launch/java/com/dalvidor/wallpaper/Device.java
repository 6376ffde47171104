package com.dalvidor.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.asksira.loopingviewpager.LoopingPagerAdapter;

import com.dalvidor.wallpaper.contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The device's part under Robolectric, for the start command and the tests: the content server
 * stand-in of stubs/, the main looper kept in step with the clock, the activities the app starts,
 * and what a screen shows.
 */
public class Device {

    public static final Path SETTINGS = Paths.get("stubs/content-server.properties");
    public static final Path CATALOG = Paths.get("stubs/catalog.txt");
    static ContentServer server;
    static HttpServer plainError;

    /** Starts the content server stand-in with the given settings and catalog, replacing one running. */
    public static void startServer(Properties settings, Path catalog) throws Exception {
        stopServer();
        server = new ContentServer(settings, catalog);
        server.start();
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (plainError != null) {
            plainError.stop(0);
            plainError = null;
        }
    }

    /** Restarts the server expecting another key, so that every request the app sends is refused. */
    public static void startWrongKeyServer() throws Exception {
        Properties settings = ContentServer.settings(SETTINGS);
        settings.setProperty("key_value", "wrong");
        startServer(settings, CATALOG);
    }

    /** Puts in the server's place one that answers every request with status 503 and a plain-text body. */
    public static void startPlainErrorServer() throws Exception {
        stopServer();
        Properties settings = ContentServer.settings(SETTINGS);
        plainError = HttpServer.create(new InetSocketAddress(settings.getProperty("host"), Integer.parseInt(settings.getProperty("port"))), 0);
        plainError.createContext("/", exchange -> {
            byte[] body = "Service Unavailable".getBytes();
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plainError.start();
    }

    /**
     * Starts the server as the settings give it, once, and lets the media player play any sound for
     * 15 s. Each run has new external storage, so FileProvider's static cache of its roots is emptied.
     */
    public static void setUp() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (server == null) {
            startServer(ContentServer.settings(SETTINGS), CATALOG);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    /** Runs the main looper, with its clock following real time, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 10000);
    }

    /** Runs the main looper for that long. */
    public static void run(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Waits for an alert dialog to come up, then forgets it so that the next one can be awaited. */
    public static boolean alertDialogShown() throws InterruptedException {
        boolean shown = waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.reset();
        return shown;
    }

    /**
     * Answers the permission prompt the activity shows, as the user would: grants or denies every
     * permission it asks for. Returns false when no prompt is shown.
     */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (request == null || prompt == null || prompt.getComponent() != null) {
            return false;
        }
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        return true;
    }

    /** Waits for the next activity the app starts, creates and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() throws Exception {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)) {
            throw new AssertionError("no activity was started");
        }
        Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The screen as text: the activity, the visible texts, list and pager sizes, and a dialog on top. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName() + ":");
        describe(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\n  dialog:");
            describe(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    static void describe(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            text.append("\n  [list of ").append(((RecyclerView) view).getAdapter().getItemCount()).append("]");
        } else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            PagerAdapter adapter = ((ViewPager) view).getAdapter();
            int count = adapter instanceof LoopingPagerAdapter ? ((LoopingPagerAdapter<?>) adapter).getListCount() : adapter.getCount();
            text.append("\n  [pager of ").append(count).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
