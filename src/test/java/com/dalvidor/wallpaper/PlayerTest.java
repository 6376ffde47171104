/*
 * Robolectric tests of SoundPlayerActivity, opened on a three-entry Utils.RingtoneList whose files
 * come from the local server. Setup grants storage and contacts permissions, allows the
 * write-settings app op, deletes any saved copy of the sound, and registers one test provider for
 * both the media and the contacts authorities. Because of that provider, inserts, lookups and
 * updates can be inspected. The tests tap the player's buttons and check the shown text and icons,
 * the Settings.System values, the provider's recorded rows and calls, and the toasts, dialogs and
 * started intents.
 */
package com.dalvidor.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvidor.wallpaper.extra.Utils;
import com.sdsmdg.harjot.crollerTest.Croller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 13-16: the player, setting a sound as ringtone / notification / alarm / contact ringtone, sharing it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        Utils.RingtoneList.clear();
        // Each row is a name and an id. The id also names the served file: for example, Boing with
        // id 31 is at files/31.mp3.
        String[][] rows = {{"Quack", "30"}, {"Boing", "31"}, {"Minuet", "24"}};
        for (String[] row : rows) {
            Ringtones r = new Ringtones();
            r.setName(row[0]);
            r.setId(Integer.parseInt(row[1]));
            r.setMusic(Device.server.baseUrl() + "files/" + row[1] + ".mp3");
            Utils.RingtoneList.add(r);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Writing system settings is an app op rather than a runtime permission, so it is switched
        // through AppOpsManager. canWrite(false) lets a test take it away.
        canWrite(true);
        // Deleted so that tests expecting a download really see one, while tests that want the
        // file present write it themselves.
        sound().delete();
        // One Provider class serves both authorities. Its fields are static and shared across
        // tests, so the inserted rows and the last updated URI are reset here.
        Robolectric.setupContentProvider(Provider.class, "media");
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        Provider.media.clear();
        Provider.updated = null;
    }

    void canWrite(boolean allowed) {
        // MODE_ERRORED stands for denied access, and MODE_ALLOWED for granted access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    File sound() {
        // The save path for the entry at position 1: a folder named after the app under external
        // storage, with the file named after the entry.
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Boing.mp3");
    }

    /**
     * Position 1 opens Boing, the middle entry, so both next and previous have somewhere to go.
     */
    static SoundPlayerActivity start() {
        return Robolectric.buildActivity(SoundPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoundPlayerActivity.class).putExtra("pos", 1)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(Activity activity, int id) {
        // Gives the resource id the drawable was created from, so icons can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String setting(String name) {
        return Settings.System.getString(app.getContentResolver(), name);
    }

    /** The MediaStore row the app inserted last, for the sound file. */
    String mediaRowOf(File file) {
        // Checks that the last inserted MediaStore row points at the file. The expected URI is the
        // content URI for that path plus the row count, matching the id insert hands out: after
        // the first insert it ends in /1.
        assertEquals(file.getAbsolutePath(), Provider.media.get(Provider.media.size() - 1).getAsString(MediaStore.MediaColumns.DATA));
        return MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()) + "/" + Provider.media.size();
    }

    @Test
    public void playsPausesAndStepsThroughTheList() throws Exception {
        SoundPlayerActivity player = start();
        assertTrue(Device.waitFor(() -> player.mp.isPlaying()));
        assertEquals("Boing", text(player, R.id.tvSoundName));
        assertEquals("2/3", text(player, R.id.tvTotalCount));
        // A duration of 15000 ms shows as 0:15. The seek bar and croller use milliseconds as their
        // range, so both have a maximum of 15000.
        assertEquals("0:15", text(player, R.id.tvEndDuration));
        assertEquals(R.drawable.pause, icon(player, R.id.ivPlay));
        SeekBar seekBar = player.findViewById(R.id.soundSeekbar);
        Croller croller = player.findViewById(R.id.croller);
        assertEquals(15000, seekBar.getMax());
        assertEquals(15000, croller.getMax());
        // After 1.5 seconds of playback the progress is at least 1000 ms. The croller follows the
        // seek bar, and the labels show whole seconds, for example 0:01 of 0:15.
        Device.run(1500);
        assertTrue(seekBar.getProgress() >= 1000);
        assertEquals(seekBar.getProgress(), croller.getProgress());
        assertEquals("0:01", text(player, R.id.tvStartDuration));
        assertEquals("0:01/0:15", croller.getLabel());

        // Play toggles: the first tap pauses and shows the play icon, the second resumes and shows
        // pause.
        player.findViewById(R.id.ivPlay).performClick();
        assertFalse(player.mp.isPlaying());
        assertEquals(R.drawable.play, icon(player, R.id.ivPlay));
        player.findViewById(R.id.ivPlay).performClick();
        assertTrue(player.mp.isPlaying());
        assertEquals(R.drawable.pause, icon(player, R.id.ivPlay));

        // Next on the last entry stays there, so the second press still shows Minuet, 3/3.
        for (int i = 0; i < 2; i++) {
            player.findViewById(R.id.ivNext).performClick();
            assertEquals("Minuet", text(player, R.id.tvSoundName));
            assertEquals("3/3", text(player, R.id.tvTotalCount));
        }
        // Three presses from Minuet go to Boing, then Quack, and the third stays on Quack, the
        // first entry.
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.ivPrevious).performClick();
        }
        assertEquals("Quack", text(player, R.id.tvSoundName));
        assertEquals("1/3", text(player, R.id.tvTotalCount));
        assertTrue(Device.waitFor(() -> player.mp.isPlaying()));
    }

    @Test
    public void playingFlagInTheExtrasStillPreparesAndPlaysTheEntry() throws Exception {
        // An isPlaying flag in the extras does not skip preparing; position 2 still prepares and
        // plays Minuet.
        SoundPlayerActivity player = Robolectric.buildActivity(SoundPlayerActivity.class, new Intent(app, SoundPlayerActivity.class)
                .putExtra("pos", 2).putExtra("isPlaying", true)).setup().get();
        assertTrue(Device.waitFor(() -> player.mp.isPlaying()));
        assertEquals("Minuet", text(player, R.id.tvSoundName));
    }

    @Test
    public void durationsShowMinutesSecondsAndHours() throws Exception {
        // 65000 ms shows as 1:05. 3725000 ms is 1 hour, 2 minutes and 5 seconds and shows as
        // 1:2:05, with the minutes unpadded once hours appear.
        for (String[] duration : new String[][]{{"65000", "1:05"}, {"3725000", "1:2:05"}}) {
            // Every player created after this reports the given duration.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration[0]), 0));
            SoundPlayerActivity player = start();
            assertTrue(Device.waitFor(() -> duration[1].equals(text(player, R.id.tvEndDuration))));
        }
    }

    @Test
    public void setRingtoneDownloadsAddsToMediaStoreAndSetsIt() throws Exception {
        SoundPlayerActivity player = start();
        player.findViewById(R.id.ivSetRingtone).performClick();
        // A progress dialog shows while the sound downloads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(Device.waitFor(() -> "Set Ringtone Successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(sound().length() > 0);
        // The ringtone setting holds the MediaStore URI of the row inserted for the saved file.
        assertEquals(mediaRowOf(sound()), setting(Settings.System.RINGTONE));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadSetsNothing() throws Exception {
        // Points entry 1 at a file name the server does not serve, so the download fails.
        Utils.RingtoneList.get(1).setMusic(Device.server.baseUrl() + "files/missing.mp3");
        SoundPlayerActivity player = start();
        player.findViewById(R.id.ivSetRingtone).performClick();
        assertTrue(Device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A further 300 ms so that a late toast or setting would still be caught.
        Device.run(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(setting(Settings.System.RINGTONE));
    }

    @Test
    public void notificationAndAlarmSetTheirOwnTargetReusingTheFile() throws Exception {
        // A file already at the save path is reused. Neither action shows a progress dialog, the
        // toast is immediate, and the file's content is unchanged.
        sound().getParentFile().mkdirs();
        Files.writeString(sound().toPath(), "saved before");
        SoundPlayerActivity player = start();
        player.findViewById(R.id.ivSetSms).performClick();
        assertEquals("Set Sms Notification Successfully", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        String notification = mediaRowOf(sound());
        assertEquals(notification, setting(Settings.System.NOTIFICATION_SOUND));
        player.findViewById(R.id.ivSetAlarm).performClick();
        assertEquals("Set Alarm tone Successful", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(mediaRowOf(sound()), setting(Settings.System.ALARM_ALERT));
        // Setting the alarm leaves the notification sound as it was and the ringtone unset, so
        // each action writes only its own setting.
        assertEquals(notification, setting(Settings.System.NOTIFICATION_SOUND));
        assertNull(setting(Settings.System.RINGTONE));
        Device.run(500);
        // After 500 ms the file still holds the text written before, so no download replaced it.
        assertEquals("saved before", Files.readString(sound().toPath()));
    }

    @Test
    public void withoutWriteSettingsAccessTheSettingsScreenIsAsked() throws Exception {
        // With write-settings access denied, tapping set ringtone starts the manage-write-settings
        // screen for this package instead of writing the setting.
        canWrite(false);
        sound().getParentFile().mkdirs();
        Files.writeString(sound().toPath(), "saved before");
        SoundPlayerActivity player = start();
        player.findViewById(R.id.ivSetRingtone).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertNull(setting(Settings.System.RINGTONE));

        // Access is granted before the result arrives, so on the result the app completes the
        // ringtone setting it was asked for.
        canWrite(true);
        shadowOf(player).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("Set Ringtone Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(mediaRowOf(sound()), setting(Settings.System.RINGTONE));
    }

    /**
     * The device's MediaStore and contacts provider. (Robolectric's own media provider throws on a delete that
     * matches no row, and its external storage lies outside /storage, so the app's rows go to the internal volume.)
     */
    public static class Provider extends ContentProvider {
        /**
         * Copies of each inserted row, in order. insert returns the list size as the id, so the
         * nth insert gets id n.
         */
        static List<ContentValues> media = new ArrayList<>();
        /**
         * The phone number the last phone_lookup query asked for.
         */
        static String lookedUp;
        static Uri updated;
        static ContentValues values;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A phone lookup returns one contact with _ID 7 and lookup key key7. Any other query,
            // such as reading the picked phone row, returns the number 5550100.
            if (uri.getPath().startsWith("/phone_lookup/")) {
                lookedUp = uri.getLastPathSegment();
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY});
                cursor.addRow(new Object[]{7L, "key7"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"5550100"});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Records the target URI and the values, and reports one changed row.
            updated = uri;
            Provider.values = values;
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copied so that later changes to the caller's values do not alter the record.
            media.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, media.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactRingtoneAsksForContactsThenSetsThePickedContact() throws Exception {
        // Contacts permissions are denied first so the tap raises a runtime prompt. Only after it
        // is granted does the picker for phone entries open.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SoundPlayerActivity player = start();
        player.findViewById(R.id.ivSetContact).performClick();
        assertTrue(Device.answerPermissions(player, true));
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());

        // From the picked phone row the app reads the number 5550100, looks it up to contact 7
        // with key key7, and updates that contact's lookup URI with the sound's MediaStore URI as
        // its custom ringtone.
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        assertTrue(Device.waitFor(() -> "Set Contact Ringtone Successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("5550100", Provider.lookedUp);
        assertEquals(ContactsContract.Contacts.getLookupUri(7, "key7"), Provider.updated);
        assertEquals(mediaRowOf(sound()), Provider.values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        // A contact ringtone leaves the system ringtone unset.
        assertNull(setting(Settings.System.RINGTONE));
    }

    @Test
    public void shareDownloadsTheSoundAndOffersItThroughTheFileProvider() throws Exception {
        SoundPlayerActivity player = start();
        player.findViewById(R.id.ivShare).performClick();
        Intent[] chooser = new Intent[1];
        // Sharing downloads the file first, so the chooser only appears later; the one-element
        // array carries the intent out of the wait.
        assertTrue(Device.waitFor(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI under the app's file provider authority, ending in the saved
        // file's name.
        assertEquals("com.dalvidor.wallpaper.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Boing.mp3"));
        assertTrue(sound().length() > 0);
    }
}
