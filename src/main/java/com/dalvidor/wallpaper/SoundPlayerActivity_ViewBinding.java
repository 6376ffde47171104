/*
 * Finds each of SoundPlayerActivity's views by id under a root view, assigns it to the matching
 * field, and nulls every one of them again on unbind.
 */
package com.dalvidor.wallpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sdsmdg.harjot.crollerTest.Croller;

/**
 * Assigns every @BindView field of SoundPlayerActivity by id; findRequiredViewAsType throws if a
 * view is absent or has another type.
 */
public class SoundPlayerActivity_ViewBinding implements Unbinder {
  private SoundPlayerActivity target;

  public SoundPlayerActivity_ViewBinding(SoundPlayerActivity target) {
    // The decor view is the root, so this must run after setContentView or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SoundPlayerActivity_ViewBinding(SoundPlayerActivity target, View source) {
    this.target = target;

    // Fields are filled in this order, so a failed lookup leaves the earlier fields set and the
    // later ones untouched.
    target.tvSoundName = Utils.findRequiredViewAsType(source, R.id.tvSoundName, "field 'tvSoundName'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.croller = Utils.findRequiredViewAsType(source, R.id.croller, "field 'croller'", Croller.class);
    // tvFirstName is bound as an ImageView, so the layout's view with that id must be one.
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tvFirstName, "field 'tvFirstName'", ImageView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tvTotalCount, "field 'tvTotalCount'", TextView.class);
    target.ivPrevious = Utils.findRequiredViewAsType(source, R.id.ivPrevious, "field 'ivPrevious'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
    target.soundSeekbar = Utils.findRequiredViewAsType(source, R.id.soundSeekbar, "field 'soundSeekbar'", SeekBar.class);
    target.tvStartDuration = Utils.findRequiredViewAsType(source, R.id.tvStartDuration, "field 'tvStartDuration'", TextView.class);
    target.tvEndDuration = Utils.findRequiredViewAsType(source, R.id.tvEndDuration, "field 'tvEndDuration'", TextView.class);
    // The four set-as targets are LinearLayout rows, and the layout must declare them as such.
    target.ivSetRingtone = Utils.findRequiredViewAsType(source, R.id.ivSetRingtone, "field 'ivSetRingtone'", LinearLayout.class);
    target.ivSetContact = Utils.findRequiredViewAsType(source, R.id.ivSetContact, "field 'ivSetContact'", LinearLayout.class);
    target.ivSetAlarm = Utils.findRequiredViewAsType(source, R.id.ivSetAlarm, "field 'ivSetAlarm'", LinearLayout.class);
    target.ivSetSms = Utils.findRequiredViewAsType(source, R.id.ivSetSms, "field 'ivSetSms'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SoundPlayerActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views once the binding is
    // released.
    target.tvSoundName = null;
    target.ivBack = null;
    target.croller = null;
    target.tvFirstName = null;
    target.tvTotalCount = null;
    target.ivPrevious = null;
    target.ivPlay = null;
    target.ivNext = null;
    target.soundSeekbar = null;
    target.tvStartDuration = null;
    target.tvEndDuration = null;
    target.ivSetRingtone = null;
    target.ivSetContact = null;
    target.ivSetAlarm = null;
    target.ivSetSms = null;
  }
}
