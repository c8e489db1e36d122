/*
 * Binds StartActivity's pager field to the vp_container view and sets it back to null on unbind.
 * Because target is cleared, unbind can run only once.
 */
package com.dravera.huntermap.ui.start_screen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;
import com.dravera.huntermap.view.ViewPagerCustomDuration;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  public StartActivity_ViewBinding(StartActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContent'", ViewPagerCustomDuration.class);
  }

  @Override
  public void unbind() {
    StartActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpContent = null;
  }
}
