/*
 * Attaches a click listener to the toolbar back view that calls ShowImageActivity.onBackPressed,
 * and removes it on unbind. No fields are assigned, because the activity looks up its PhotoView
 * itself. The lookup fails with an exception if the layout has no back view, and a second unbind
 * call throws.
 */
package com.dravera.huntermap.ui.show_image;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class ShowImageActivity_ViewBinding implements Unbinder {
  private ShowImageActivity target;

  /**
   * Held so unbind can clear the listener from the same view it was set on.
   */
  private View view2131296922;

  public ShowImageActivity_ViewBinding(ShowImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowImageActivity_ViewBinding(final ShowImageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    view2131296922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Routes the tap through onBackPressed, which closes the screen the way system back does.
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    ShowImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296922.setOnClickListener(null);
    view2131296922 = null;
  }
}
