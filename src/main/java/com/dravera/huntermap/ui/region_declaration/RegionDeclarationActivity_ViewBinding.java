/*
 * Connects RegionDeclarationActivity's annotated fields and back-icon click handler to views in
 * its layout, and undoes this in unbind. The one-argument constructor searches the window's decor
 * view, so it needs the content view to be set already. Each id is looked up under the given root,
 * and a missing or wrongly typed view fails the lookup with the quoted field or method name in the
 * message. unbind clears the fields and the listener, and it can succeed only once.
 */
package com.dravera.huntermap.ui.region_declaration;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class RegionDeclarationActivity_ViewBinding implements Unbinder {
  private RegionDeclarationActivity target;

  /**
   * Holds the toolbar back view so unbind can detach its click listener; the activity has no field
   * for this view.
   */
  private View view2131296922;

  public RegionDeclarationActivity_ViewBinding(RegionDeclarationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegionDeclarationActivity_ViewBinding(final RegionDeclarationActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", WebView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    view2131296922 = view;
    // This listener type filters rapid repeated clicks, so a quick double tap triggers one back
    // navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    RegionDeclarationActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.description = null;

    // The listener captures target, so it is removed to stop the view from keeping the activity
    // reachable.
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
  }
}
