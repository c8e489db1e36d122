/*
 * Binds InfoActivity's WebView field, sends toolbar_back clicks to its onBackPressed, and clears
 * both again in unbind.
 */
package com.dravera.huntermap.ui.info;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View backButtonView;

  public InfoActivity_ViewBinding(InfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", WebView.class);
    // The activity has no field for the back arrow, so its view is kept only here, in
    // backButtonView, for unbind to remove the listener. If the id is missing, the error message
    // names the method.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
