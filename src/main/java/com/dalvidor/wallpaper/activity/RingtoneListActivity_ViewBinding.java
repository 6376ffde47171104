/*
 * Binds RingtoneListActivity's ivBack and pbLoad fields to views by id, throwing when a required
 * view is missing, and clears them again in unbind. The one-argument constructor searches the
 * window's decor view, so it must run after the layout is set.
 */
package com.dalvidor.wallpaper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvidor.wallpaper.R;

public class RingtoneListActivity_ViewBinding implements Unbinder {
  private RingtoneListActivity target;

  public RingtoneListActivity_ViewBinding(RingtoneListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RingtoneListActivity_ViewBinding(RingtoneListActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.pbLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'pbLoad'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RingtoneListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.pbLoad = null;
  }
}
