/*
 * Plays the entries of the shared Utils.RingtoneList one at a time through a MediaPlayer, shows
 * progress on a seek bar and a Croller dial, and lets the user apply the current entry as
 * ringtone, contact ringtone, alarm or notification sound, or share it. A tone button records the
 * target in toneType and the index in perPos, then checks storage permissions and, on API 23 and
 * up, write-settings access. A missing grant is requested, and onRequestPermissionsResult or
 * onActivityResult resumes the recorded action once it arrives. The chosen entry is read from a
 * cached file under the app folder on external storage, or downloaded there by an AsyncTask.
 * SetMusic then registers the file in MediaStore and applies it to the target that toneType names.
 * For playback, SetMediaPlay prepares a player asynchronously, and startPlayback starts it and
 * arms a polling loop that keeps both progress controls in step.
 */
package com.dalvidor.wallpaper;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvidor.wallpaper.admodel.loadads;
import com.dalvidor.wallpaper.extra.Utils;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The entry shown comes from pos, read from the launching intent. Every handler indexes
 * Utils.RingtoneList with it, so the list must hold at least pos + 1 entries whenever this screen
 * is open.
 */
public class SoundPlayerActivity extends AppCompatActivity {

    /**
     * ButterKnife fills these view fields from the layout during onCreate. They stay null until
     * bind runs.
     */
    @BindView(R.id.tvSoundName)
    TextView tvSoundName;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.croller)
    Croller croller;
    @BindView(R.id.tvFirstName)
    ImageView tvFirstName;
    @BindView(R.id.tvTotalCount)
    TextView tvTotalCount;
    @BindView(R.id.ivPrevious)
    ImageView ivPrevious;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivNext)
    ImageView ivNext;
    @BindView(R.id.soundSeekbar)
    SeekBar soundSeekbar;
    @BindView(R.id.tvStartDuration)
    TextView tvStartDuration;
    @BindView(R.id.tvEndDuration)
    TextView tvEndDuration;
    @BindView(R.id.ivSetRingtone)
    LinearLayout ivSetRingtone;
    @BindView(R.id.ivSetContact)
    LinearLayout ivSetContact;
    @BindView(R.id.ivSetAlarm)
    LinearLayout ivSetAlarm;
    @BindView(R.id.ivSetSms)
    LinearLayout ivSetSms;
    /**
     * One-based position shown in the counter, always set to pos + 1. The next and previous
     * buttons compare it against the list bounds.
     */
    int cPos;
    /**
     * Zero-based index of the current entry in Utils.RingtoneList.
     */
    int pos;
    /**
     * Current player. SetMediaPlay releases and replaces it on every track change, and onDestroy
     * releases it.
     */
    MediaPlayer mp;
    /**
     * Request code for the storage-only permission request. onRequestPermissionsResult handles it
     * the same way as the contacts variant below.
     */
    final int REQUEST_PERMISSION_KEY = 111;
    final int REQUEST_PERMISSION_KEY_CNT = 113;
    /**
     * Request codes for activities started for a result. onActivityResult dispatches on these two
     * values.
     */
    final int WRITE_SETTINGS_PERMISSION_CODE = 112;
    final int SELECT_PHONE_NUMBER = 999;
    /**
     * Index recorded when a tone action starts. The resume callbacks take the download URL from
     * this index and the title from pos.
     */
    int perPos;
    /**
     * Storage access is needed because tone files are cached under the app folder on external
     * storage.
     */
    String[] PERMISSIONS = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * The contact action also needs contact read and write access, because SetMusic looks up a
     * contact by number and updates it.
     */
    String[] PERMISSIONS_CNT = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_CONTACTS, WRITE_CONTACTS};
    /**
     * Names the pending target: Ringtone, CntRingtone, AlarmTone or Notification. It starts empty,
     * which matches no branch of SetMusic or of the resume callbacks.
     */
    String toneType = "";
    /**
     * Last progress value reported by the seek bar, in milliseconds. It is applied to the player
     * only when the drag ends.
     */
    int seekPosition = 0;
    AudioManager audioManager;
    /**
     * Runs the repeating 50 ms seek bar loop. The handler field below posts only the first tick,
     * and both handlers post the same runnable.
     */
    Handler seekHandler = new Handler();
    boolean isPlaySound = false;
    /**
     * Playing flag passed in the intent extras.
     */
    boolean isPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sound_player);
        // LoadAds looks up its container with findViewById, so it only needs the content view set
        // above, not the ButterKnife bindings.
        LoadAds();

        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, pos stays 0 and isPlaying stays false.
            pos = extras.getInt("pos");
            isPlaying = extras.getBoolean("isPlaying");
        }
        // The name must be at least one character long, because substring(0, 1) throws on an empty
        // string.
        tvSoundName.setText(Utils.RingtoneList.get(pos).getName());
        String firstLetter = Utils.RingtoneList.get(pos).getName().substring(0, 1);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // For example, pos 0 in a list of 12 gives cPos 1, and the counter shows "1/12".
        cPos = pos + 1;
        tvTotalCount.setText(cPos + "/" + Utils.RingtoneList.size());
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        // If the player is not playing when this first tick runs, updateSeekBar drops it. The loop
        // then starts again from startPlayback.
        handler.postDelayed(runnable, 100);

        // mp is still null on a new screen, so the playing flag alone prepares the entry too.
        if (isPlaying && mp != null) {
            tvEndDuration.setText(milliSecondsToTimer(mp.getDuration()));
            startPlayback();
            ivPlay.setImageResource(R.drawable.pause);
        } else {
            SetMediaPlay();
        }
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing clears the play flag on every entry in the list, not only the current
                // one.
                if (mp != null && mp.isPlaying()) {
                    tvFirstName.clearAnimation();
                    mp.pause();
                    ivPlay.setImageResource(R.drawable.play);
                    for (int i = 0; i < Utils.RingtoneList.size(); i++) {
                        Utils.RingtoneList.get(i).setPlay(false);
                    }
                } else {
                    // Resuming starts the player only if one exists. startPlayback then calls
                    // start again, resets the maxima and restarts the polling loop that ended when
                    // the player paused.
                    if (mp != null) {
                        mp.start();
                    }
                    startPlayback();
                    ivPlay.setImageResource(R.drawable.pause);
                }
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last entry. With 12 entries, cPos 12 equals the size and the tap
                // does nothing.
                if (cPos != Utils.RingtoneList.size()) {
                    pos++;
                    tvSoundName.setText(Utils.RingtoneList.get(pos).getName());
                    String firstLetter = Utils.RingtoneList.get(pos).getName().substring(0, 1);
                    cPos = pos + 1;
                    tvTotalCount.setText(cPos + "/" + Utils.RingtoneList.size());
                    croller.setLabel("0:00/" + milliSecondsToTimer(mp.getDuration()));
                    ivPlay.setImageResource(R.drawable.pause);
                    // Marks only the new entry as playing and clears the flag on all others.
                    for (int i = 0; i < Utils.RingtoneList.size(); i++) {

                        if (i == pos) {
                            Utils.RingtoneList.get(i).setPlay(true);
                        } else {
                            Utils.RingtoneList.get(i).setPlay(false);
                        }

                    }
                    // Releases the old player and prepares the new entry. Playback begins when
                    // onPrepared fires.
                    SetMediaPlay();
                }
            }
        });
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first entry, where cPos is 1, so pos never goes below 0.
                if (cPos != 1) {
                    pos--;
                    tvSoundName.setText(Utils.RingtoneList.get(pos).getName());
                    String firstLetter = Utils.RingtoneList.get(pos).getName().substring(0, 1);
                    cPos = pos + 1;
                    tvTotalCount.setText(cPos + "/" + Utils.RingtoneList.size());
                    croller.setLabel("0:00/" + milliSecondsToTimer(mp.getDuration()));
                    ivPlay.setImageResource(R.drawable.pause);
                    for (int i = 0; i < Utils.RingtoneList.size(); i++) {

                        if (i == pos) {
                            Utils.RingtoneList.get(i).setPlay(true);
                        } else {
                            Utils.RingtoneList.get(i).setPlay(false);
                        }
                    }
                    SetMediaPlay();
                }
            }
        });
        // Setting a ringtone needs storage permissions and, on API 23+, write-settings access
        // granted on a system screen. Either request ends in a callback that resumes the action
        // named by toneType.
        ivSetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // perPos is set to pos on every path that can finish in a callback. The final
                // API-below-23 path acts at once and uses pos directly.
                perPos = 0;
                toneType = "Ringtone";
                // When hasPermissions reports missing storage access, the system asks the user,
                // and the answer arrives in onRequestPermissionsResult with
                // REQUEST_PERMISSION_KEY.
                if (!loadintertialads.hasPermissions(SoundPlayerActivity.this, PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSION_KEY);
                    perPos = pos;
                } else if (Build.VERSION.SDK_INT >= 23) {
                    perPos = pos;
                    // setRingtone ends in RingtoneManager and Settings.System writes, which need
                    // this access.
                    if (Settings.System.canWrite(SoundPlayerActivity.this)) {
                        setRingtone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(pos).getMusic());
                    } else {
                        // The package URI opens the write-settings page for this app. Any failure
                        // to start it is only printed, so the tap then has no visible effect.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + SoundPlayerActivity.this.getPackageName()));
                        try {
                            startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_CODE);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                } else {
                    // Below API 23 no write-settings check is made, and the ringtone is applied at
                    // once.
                    setRingtone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(pos).getMusic());
                }
            }
        });
        // The contact flow first lets the user pick a phone number. The tone itself is applied
        // from onActivityResult once a number comes back.
        ivSetContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perPos = 0;
                toneType = "CntRingtone";
                if (!loadintertialads.hasPermissions(SoundPlayerActivity.this, PERMISSIONS_CNT)) {
                    requestPermissions(PERMISSIONS_CNT, REQUEST_PERMISSION_KEY_CNT);
                    perPos = pos;
                } else if (Build.VERSION.SDK_INT >= 23) {
                    perPos = pos;
                    if (Settings.System.canWrite(SoundPlayerActivity.this)) {
                        // The picker returns a phone data row URI to onActivityResult under
                        // SELECT_PHONE_NUMBER.
                        Intent phoneIntent = new Intent(Intent.ACTION_PICK);
                        phoneIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(phoneIntent, SELECT_PHONE_NUMBER);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + SoundPlayerActivity.this.getPackageName()));
                        try {
                            startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_CODE);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                } else {
                    Intent phoneIntent = new Intent(Intent.ACTION_PICK);
                    phoneIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(phoneIntent, SELECT_PHONE_NUMBER);
                }
            }
        });
        // Follows the same permission sequence as the ringtone button but ends in setAlarmTone, so
        // SetMusic takes its AlarmTone branch.
        ivSetAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perPos = 0;
                toneType = "AlarmTone";
                if (!loadintertialads.hasPermissions(SoundPlayerActivity.this, PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSION_KEY);
                    perPos = pos;
                } else if (Build.VERSION.SDK_INT >= 23) {
                    perPos = pos;
                    if (Settings.System.canWrite(SoundPlayerActivity.this)) {
                        setAlarmTone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(pos).getMusic());
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + SoundPlayerActivity.this.getPackageName()));
                        try {
                            startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_CODE);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                } else {
                    setAlarmTone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(pos).getMusic());
                }
            }
        });
        // Follows the same permission sequence but ends in setSmsNotification, which makes
        // SetMusic set the default notification sound.
        ivSetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perPos = 0;
                toneType = "Notification";
                if (!loadintertialads.hasPermissions(SoundPlayerActivity.this, PERMISSIONS)) {
                    requestPermissions(PERMISSIONS, REQUEST_PERMISSION_KEY);
                    perPos = pos;
                } else if (Build.VERSION.SDK_INT >= 23) {
                    perPos = pos;
                    if (Settings.System.canWrite(SoundPlayerActivity.this)) {
                        setSmsNotification(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(pos).getMusic());
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + SoundPlayerActivity.this.getPackageName()));
                        try {
                            startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_CODE);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }

                } else {
                    setSmsNotification(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(pos).getMusic());
                }
            }
        });
        // Sharing leaves toneType unchanged. It downloads the file afresh and hands it to a share
        // chooser.
        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 with access missing, the tap does nothing. On API 23 and up the
                // answer goes to onRequestPermissionsResult, but toneType keeps its earlier value,
                // so a grant resumes whatever action last set it.
                if (!loadintertialads.hasPermissions(SoundPlayerActivity.this, PERMISSIONS)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(PERMISSIONS, REQUEST_PERMISSION_KEY);
                    }
                } else {
                    // The arguments are the URL and then the name, the order in which
                    // doInBackground reads them.
                    new DownloadShare().execute(Utils.RingtoneList.get(pos).getMusic(), Utils.RingtoneList.get(pos).getName());
                }
            }
        });
    }

    /**
     * Replaces anything already in the ad container with a fresh banner view from the loadads
     * instance.
     */
    public void LoadAds() {
        RelativeLayout adContainer = findViewById(R.id.rl_adview);
        adContainer.removeAllViews();
        adContainer.addView(loadads.getInstance().addbanner(SoundPlayerActivity.this));
    }

    /**
     * Progress is in milliseconds because startPlayback sets the bar's maximum to the track
     * length.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekPosition = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens once, when the drag is released, not on every step of the drag.
            mp.seekTo(seekPosition);
        }
    };
    /**
     * Carries only the first polling tick, posted from onCreate. updateSeekBar's else branch
     * clears it.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };

    /**
     * Needs a prepared player. It takes the track length in milliseconds as the maximum of both
     * controls and the end label, starts the player, attaches the seek listener and runs one poll
     * tick that keeps reposting itself while the player plays. Any exception leaves the screen as
     * it was, with no message.
     */
    public void startPlayback() {
        try {
            soundSeekbar.setMax(mp.getDuration());
            croller.setMax(mp.getDuration());
            tvEndDuration.setText(milliSecondsToTimer(mp.getDuration()));
            croller.setLabel("0:00/" + milliSecondsToTimer(mp.getDuration()));

            // Calling start on a player that onPrepared or the play button has already started
            // keeps it playing.
            mp.start();
            soundSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            updateSeekBar();

            // Each call replaces the previous completion listener on the same player.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // The controls are reset 200 ms after the track ends: play icon, zeroed
                    // progress and a cleared play flag for the current entry.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPlaySound = false;
                            // This stops the 50 ms polling that updateSeekBar posts on seekHandler.
                            seekHandler.removeCallbacks(runnable);
                            ivPlay.setImageResource(R.drawable.play);
                            tvStartDuration.setText("0:00");
                            croller.setLabel("0:00/" + milliSecondsToTimer(mp.getDuration()));
                            soundSeekbar.setProgress(0);
                            croller.setProgress(0);
                            Utils.RingtoneList.get(pos).setPlay(false);
                            tvFirstName.clearAnimation();
                        }
                    }, 200);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The old player is released before a new one is made, so only one player holds audio
     * resources. The new one reads from the entry's music path or URL.
     */
    public void SetMediaPlay() {
        if (mp != null) {
            mp.release();
        }

        mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(Utils.RingtoneList.get(pos).getMusic());
            // prepareAsync returns at once. The prepared event is delivered later through the main
            // thread's looper, so the listener set right after this call still receives it.
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    ivPlay.setImageResource(R.drawable.pause);
                    // Starts the player, then startPlayback sets the maxima and labels from the
                    // now-known duration and starts the polling loop.
                    player.start();
                    startPlayback();
                }
            });
        } catch (IOException e) {
            // If setDataSource throws, the new player stays unprepared, onPrepared never fires,
            // and only the stack trace is printed.
            e.printStackTrace();
        }
        // The player is still preparing at this point, so this is not the track length.
        // startPlayback sets the real end time once onPrepared fires.
        tvEndDuration.setText(milliSecondsToTimer(mp.getDuration()));
    }

    /**
     * Polls the player while it plays. The callback reposts itself every 50 ms. Once the player is
     * paused or finished, the next tick stops the loop, and startPlayback starts it again.
     */
    private void updateSeekBar() {
        // Logs once per tick, so every 50 ms while a track plays.
        Log.e("runner", "yes");
        if (mp != null && mp.isPlaying()) {
            // Both controls use the track length as their maximum, so the position in milliseconds
            // is the progress value itself.
            soundSeekbar.setProgress(mp.getCurrentPosition());
            croller.setProgress(mp.getCurrentPosition());
            tvStartDuration.setText(milliSecondsToTimer(mp.getCurrentPosition()));
            croller.setLabel(milliSecondsToTimer(mp.getCurrentPosition()) + "/" + milliSecondsToTimer(mp.getDuration()));
            seekHandler.postDelayed(runnable, 50);
        } else {
            // handler holds only the first tick. The loop on seekHandler ends here because nothing
            // reposts it.
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Formats milliseconds as [h:]m:ss. For example, 65,000 gives "1:05", and 3,725,000 gives 1
     * hour, a remainder of 125,000 that yields 2 minutes and 5 seconds, so "1:2:05". Minutes are
     * never zero-padded. A duration of -1 gives "0:00", because every part truncates to zero.
     */
    private String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        String minuteString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // The hours part appears only when the length reaches one hour.
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        minuteString = minutes + ":";

        // Seconds are always two digits, so 5 becomes "05".
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        return finalTimerString + minuteString + secondsString;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    /**
     * On API 21 and up, the status bar is made transparent and the bg drawable becomes the window
     * background, so the drawable shows behind the status bar.
     */
    protected void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.bg);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Volume keys are handled here, before onKeyDown. Both the down and the up event return true,
     * so the system's own volume handling never runs, and only the down event changes the volume.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    // adjustVolume raises the stream the system picks and plays a sound.
                    // adjustStreamVolume then raises the music stream and shows the volume panel.
                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Reuses <external storage>/<app_name>/<text>.mp3 if it exists; for example, "Bell" maps to
     * .../Bell.mp3. Otherwise the download task fetches it and calls SetMusic when done. Either
     * way, the target applied is the one in toneType.
     */
    public void setRingtone(String text, String path) {
        // Both download tasks write to this same path, so a file already fetched for sharing also
        // counts as cached here.
        File sound = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), text + ".mp3");
        if (sound.exists()) {
            SetMusic(sound, text);
        } else {
            new DownloadFileFromURL().execute(path, text);
        }
    }

    public void setRingtoneShare(String text, String path) {
    }

    /**
     * SetMusic takes the contact from the number field, which onActivityResult sets just before
     * calling this method.
     */
    public void setCntRingtone(String text, String path, String phoneNo) {
        File sound = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), text + ".mp3");
        if (sound.exists()) {
            SetMusic(sound, text);
        } else {
            new DownloadFileFromURL().execute(path, text);
        }
    }

    /**
     * Same cache-or-download path as setRingtone. SetMusic applies the alarm branch because
     * toneType is AlarmTone.
     */
    public void setAlarmTone(String text, String path) {
        File sound = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), text + ".mp3");
        if (sound.exists()) {
            SetMusic(sound, text);
        } else {
            new DownloadFileFromURL().execute(path, text);
        }
    }

    /**
     * Same cache-or-download path. SetMusic applies the notification branch because toneType is
     * Notification.
     */
    public void setSmsNotification(String text, String path) {
        File sound = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), text + ".mp3");
        if (sound.exists()) {
            SetMusic(sound, text);
        } else {

            new DownloadFileFromURL().execute(path, text);
        }

    }

    /**
     * REQUEST_PERMISSION_KEY and REQUEST_PERMISSION_KEY_CNT are handled alike. On a grant, the
     * action named by toneType resumes, or the write-settings screen opens if that access is still
     * missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is examined. It is WRITE_EXTERNAL_STORAGE in both permission
        // arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_KEY:
            case REQUEST_PERMISSION_KEY_CNT:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Below API 23 a grant resumes nothing, and the user has to tap the button
                    // again.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (Settings.System.canWrite(this)) {
                            if (toneType.equalsIgnoreCase("Ringtone")) {
                                // The title comes from pos and the URL from perPos, which the
                                // button set when the request started.
                                setRingtone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(perPos).getMusic());
                            } else if (toneType.equalsIgnoreCase("CntRingtone")) {
                                Intent phoneIntent = new Intent(Intent.ACTION_PICK);
                                phoneIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                                // For the contact target, a grant only opens the picker. The tone
                                // is applied once a number comes back.
                                startActivityForResult(phoneIntent, SELECT_PHONE_NUMBER);
                            } else if (toneType.equalsIgnoreCase("AlarmTone")) {
                                setAlarmTone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(perPos).getMusic());
                            } else if (toneType.equalsIgnoreCase("Notification")) {
                                setSmsNotification(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(perPos).getMusic());
                            }

                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            try {
                                startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_CODE);
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    }
                } else {
                    // The message is also shown when grantResults is empty.
                    Toast.makeText(SoundPlayerActivity.this, "You must accept permissions.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WRITE_SETTINGS_PERMISSION_CODE:
                if (Build.VERSION.SDK_INT >= 23) {
                    // The settings screen gives no useful result code, so canWrite is checked
                    // again. The pending action in toneType resumes only if access is now granted.
                    if (Settings.System.canWrite(this)) {
                        if (toneType.equalsIgnoreCase("Ringtone")) {
                            // The title comes from pos and the URL from perPos, as in
                            // onRequestPermissionsResult.
                            setRingtone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(perPos).getMusic());
                        } else if (toneType.equalsIgnoreCase("CntRingtone")) {
                            Intent phoneIntent = new Intent(Intent.ACTION_PICK);
                            phoneIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                            startActivityForResult(phoneIntent, SELECT_PHONE_NUMBER);
                        } else if (toneType.equalsIgnoreCase("AlarmTone")) {
                            setAlarmTone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(perPos).getMusic());
                        } else if (toneType.equalsIgnoreCase("Notification")) {
                            setSmsNotification(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(perPos).getMusic());
                        }
                    } else {
                        Toast.makeText(SoundPlayerActivity.this, "You must accept permissions.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case SELECT_PHONE_NUMBER:
                try {
                    // A cancelled picker gives null data. The exception then lands in the catch
                    // below and nothing is applied.
                    Uri contactData = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    Cursor c = getContentResolver().query(contactData, projection, null, null, null);
                    // number takes the first row's phone number. If the cursor has no row, it
                    // keeps its previous value.
                    if (c != null && c.moveToFirst()) {
                        number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    c.close();
                    // setCntRingtone reads number indirectly, through SetMusic's CntRingtone
                    // branch.
                    setCntRingtone(Utils.RingtoneList.get(pos).getName(), Utils.RingtoneList.get(perPos).getMusic(), number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Phone number chosen in the contact picker, read by SetMusic when toneType is CntRingtone.
     */
    String number = "";

    @Override
    protected void onDestroy() {
        // release stops playback and frees the player, so the sound does not outlast the screen.
        if (mp != null)
            mp.release();
        // Both handlers post the same runnable, so both are cleared here.
        try {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                handler.removeCallbacksAndMessages(null);
                // The seek bar polling runs on seekHandler and would read the released player.
                seekHandler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Downloads a URL to <external storage>/<app_name>/<name>.mp3 behind a percentage dialog, then
     * passes the file to SetMusic on the main thread. file and name are written in doInBackground
     * and read in onPostExecute.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        File file;
        String name;

        public DownloadFileFromURL() {
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SoundPlayerActivity.this);
            pDialog.setMessage("Loading.....");
            pDialog.setIndeterminate(false);
            // With the horizontal style and a maximum of 100, the dialog shows the integer
            // percentage published below.
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.setMax(100);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                name = f_url[1];
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);
                File createfolder = new File(path);

                try {
                    // mkdirs creates the app folder if it is missing and returns false without
                    // throwing when the folder already exists.
                    createfolder.mkdirs();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // The same path setRingtone checks, so a later call for the same name reuses this
                // file.
                file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), name + ".mp3");
                // Output stream to write file
                OutputStream output = new FileOutputStream(file);

                // Copies in 1 KB chunks and publishes a percentage after each one.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure is logged and drops the file, so onPostExecute sets nothing.
                Log.e("Error: ", e.getMessage());
                file = null;
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {

            // Each published value is a decimal string, parsed back to an int for the dialog.
            pDialog.setProgress(Integer.parseInt(progress[0]));

        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            /// dismiss the dialog after the file was downloaded

            pDialog.dismiss();
            // SetMusic runs for a completed download only, using whatever target toneType holds when
            // the download finishes.
            if (file != null) {
                // name is the title that SetMusic writes into MediaStore.
                SetMusic(file, name);
            }

        }


    }

    /**
     * Registers the file in MediaStore and applies it to the target named by toneType. Any exception
     * ends the method without a message.
     */
    public void SetMusic(File file, String name) {
        // The title is the entry name, the artist is the app name, and the size is the file's
        // current length.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.TITLE, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.MediaColumns.SIZE, file.length());
        contentValues.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        // The entry is flagged as ringtone, notification, alarm and music alike, so it appears in
        // each system sound picker whichever target is applied.
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true);

        try {
            if (toneType.equalsIgnoreCase("Ringtone")) {
                // getContentUriForPath picks the internal or external audio table from the file
                // path.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                // Deleting any earlier row for the same path first means applying the same file
                // again replaces its entry instead of adding a second one.
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                // If insert returns null, ringtoneUri.toString() below throws and the outer catch ends
                // the method without the success toast.
                Uri ringtoneUri = getContentResolver().insert(uri, contentValues);
                // These Settings.System writes need write-settings access, which is why every
                // caller checks canWrite on API 23 and up.
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                Settings.System.putString(getContentResolver(), Settings.System.RINGTONE, ringtoneUri.toString());
                Toast.makeText(this, "Set Ringtone Successfully", Toast.LENGTH_SHORT).show();
            } else if (toneType.equalsIgnoreCase("Notification")) {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                // Same delete-then-insert as the ringtone branch, applied to the notification type
                // and the NOTIFICATION_SOUND key.
                Uri notificationUri = getContentResolver().insert(uri, contentValues);
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, notificationUri);
                Settings.System.putString(getContentResolver(), Settings.System.NOTIFICATION_SOUND, notificationUri.toString());
                Toast.makeText(this, "Set Sms Notification Successfully", Toast.LENGTH_SHORT).show();
            } else if (toneType.equalsIgnoreCase("CntRingtone")) {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

                // PhoneLookup matches contacts by phone number. The number comes from the picker
                // result.
                Uri lookupByNumber = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
                String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};

                Cursor cursor = getContentResolver().query(lookupByNumber, projection, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // Builds a lookup URI from the contact's _ID and LOOKUP_KEY, so the update
                    // reaches the matched contact.
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));

                    // These four values are already set above, so putting them again leaves the
                    // same set.
                    contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    contentValues.put(MediaStore.MediaColumns.TITLE, name);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                    Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                    // The audio entry is inserted only when a contact matched. With no match,
                    // nothing is inserted and no toast appears.
                    Uri insertUri = getContentResolver().insert(newUri, contentValues);


                    if (insertUri != null) {
                        // The update on the contact carries CUSTOM_RINGTONE set to the new entry's
                        // URI, inside the same values object.
                        contentValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, insertUri.toString());
                        getContentResolver().update(lookupUri, contentValues,
                                null, null);
                        Toast.makeText(this, "Set Contact Ringtone Successfully", Toast.LENGTH_LONG).show();
                    }
                }
                // The cursor is closed whether or not a contact matched.
                if (cursor != null) {
                    cursor.close();
                }
            } else if (toneType.equalsIgnoreCase("AlarmTone")) {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

                // An insert that returns null makes newUri.toString() throw, which skips the
                // remaining steps and the toast.
                Uri newUri = getContentResolver().insert(uri, contentValues);

                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
                Settings.System.putString(getContentResolver(), Settings.System.ALARM_ALERT, newUri.toString());
                // a failure here still lets the success toast show
                try {
                    Settings.System.putString(getContentResolver(), String.valueOf(Settings.System.DEFAULT_ALARM_ALERT_URI), newUri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "Set Alarm tone Successful", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same download into the same path as DownloadFileFromURL, but ends by offering the
     * file in a share chooser instead of applying it.
     */
    class DownloadShare extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        File file;
        String name;

        public DownloadShare() {
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog keeps the default style, unlike the horizontal one in
            // DownloadFileFromURL.
            pDialog = new ProgressDialog(SoundPlayerActivity.this);
            pDialog.setMessage("Loading.....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.setMax(100);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                name = f_url[1];
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);
                File createfolder = new File(path);

                try {
                    createfolder.mkdirs();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                }

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name), name + ".mp3");
                // Output stream to write file
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A failed download is not shared.
                Log.e("Error: ", e.getMessage());
                file = null;
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {

            // Receives the same integer percentage strings as DownloadFileFromURL publishes.
            pDialog.setProgress(Integer.parseInt(progress[0]));

        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            /// dismiss the dialog after the file was downloaded

            pDialog.dismiss();

            try {
                // The authority must match a FileProvider declared as the package name plus
                // ".provider" whose paths include the app folder. A null file after a failed
                // download makes this call throw into the catch below.
                Uri uri = FileProvider.getUriForFile(SoundPlayerActivity.this, getPackageName() + ".provider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                // The generic audio type lets any app that accepts audio appear, and EXTRA_STREAM
                // carries the content URI.
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lists the matching apps every time instead of using a default.
                startActivity(Intent.createChooser(share, "Share Sound File"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

}
