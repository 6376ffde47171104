/*
 * Fills the ivStart, ivMenu and llWallpaper fields of StartNewActivity from a view tree and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, and each
 * lookup requires the view to exist with the given type, reporting the quoted field name if it
 * does not.
 */
package com.dalvidor.wallpaper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvidor.wallpaper.R;

public class StartNewActivity_ViewBinding implements Unbinder {
  private StartNewActivity target;

  public StartNewActivity_ViewBinding(StartNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StartNewActivity_ViewBinding(StartNewActivity target, View source) {
    this.target = target;

    target.ivStart = Utils.findRequiredViewAsType(source, R.id.ivStart, "field 'ivStart'", LinearLayout.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    target.llWallpaper = Utils.findRequiredViewAsType(source, R.id.llWallpaper, "field 'llWallpaper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StartNewActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStart = null;
    target.ivMenu = null;
    target.llWallpaper = null;
  }
}
