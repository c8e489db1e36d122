/*
 * Connects WebViewActivity's four view fields to views in its window and routes the toolbar back
 * image's clicks to onClickBack. unbind, allowed once, clears those fields and the click listener.
 */
package com.dravera.huntermap.ui.WebWiewActivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View view2131296578;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // The whole window's decor view is the search root, so any view in the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.webview_payment = Utils.findRequiredViewAsType(source, R.id.webview_payment_id, "field 'webview_payment'", WebView.class);
    target.pb_payment = Utils.findRequiredViewAsType(source, R.id.pb_payment_id, "field 'pb_payment'", ProgressBar.class);
    target.tv_error_payment = Utils.findRequiredViewAsType(source, R.id.tv_error_payment_id, "field 'tv_error_payment'", TextView.class);
    target.toolbar_title_web_id = Utils.findRequiredViewAsType(source, R.id.toolbar_title_web_id, "field 'toolbar_title_web_id'", TextView.class);
    // The back image is bound only to a method, so no field is set for it.
    view = Utils.findRequiredView(source, R.id.imgv_toolbar_back_web_id, "method 'onClickBack'");
    view2131296578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // target is nulled at once, so repeated unbind calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview_payment = null;
    target.pb_payment = null;
    target.tv_error_payment = null;
    target.toolbar_title_web_id = null;

    view2131296578.setOnClickListener(null);
    view2131296578 = null;
  }
}
