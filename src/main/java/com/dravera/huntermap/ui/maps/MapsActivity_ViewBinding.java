/*
 * Connects the views of a MapsActivity layout to the activity's fields and links three clicks to
 * its methods: the close icon to onBackPressed, the subscription "more" text to
 * onCommonSubscrClick and the info icon to onToolbarInfoClicked. The three clicked views are also
 * kept in this object's own fields, because unbind needs them to remove the listeners. The info
 * icon is assigned to no activity field, so ivInfoView is the only reference unbind can use for
 * it.
 */
package com.dravera.huntermap.ui.maps;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;
import com.dravera.huntermap.utils.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the pager, tabs, search panel and common-subscription banner of a MapsActivity and their
 * clicks. unbind() undoes this and may be called only once.
 */
public class MapsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null target marks the bindings as cleared.
   */
  private MapsActivity target;

  private View ivCloseView;

  private View tvSubscrMoreIdView;

  private View ivInfoView;

  public MapsActivity_ViewBinding(MapsActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MapsActivity_ViewBinding(final MapsActivity target, View source) {
    this.target = target;

    // Reused for each clicked view, which is looked up untyped first so the same view can feed
    // both the listener and, where present, the typed field.
    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text
    // names the field or method in that error.
    target.mapsViewPager = Utils.findRequiredViewAsType(source, R.id.maps_view_pager, "field 'mapsViewPager'", NonSwipeableViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.rlSearchViewLayout = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'rlSearchViewLayout'", RelativeLayout.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'ivDate'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onBackPressed'");
    // castView checks the type in a separate step, so a view of the wrong type fails with the
    // field's name alone.
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener ignores a further click until the main thread has run the re-enable
    // it posts after this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.pb_clicked_more = Utils.findRequiredViewAsType(source, R.id.pb_clicked_more_id, "field 'pb_clicked_more'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_subscr_more_id, "field 'tv_subscr_more' and method 'onCommonSubscrClick'");
    target.tv_subscr_more = Utils.castView(view, R.id.tv_subscr_more_id, "field 'tv_subscr_more'", TextView.class);
    tvSubscrMoreIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommonSubscrClick();
      }
    });
    target.layout_common_subscription_wrapper = Utils.findRequiredViewAsType(source, R.id.layout_common_subscription_wrapper_id, "field 'layout_common_subscription_wrapper'", RelativeLayout.class);
    // Only the click is bound here; the quoted text therefore names just the method.
    view = Utils.findRequiredView(source, R.id.iv_info, "method 'onToolbarInfoClicked'");
    ivInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarInfoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MapsActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity gets null.
    target.mapsViewPager = null;
    target.tabLayout = null;
    target.rlSearchViewLayout = null;
    target.ivDate = null;
    target.etSearch = null;
    target.ivClose = null;
    target.tv_price = null;
    target.pb_clicked_more = null;
    target.tv_subscr_more = null;
    target.layout_common_subscription_wrapper = null;

    // Detaching the listeners drops the views' references back to the activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvSubscrMoreIdView.setOnClickListener(null);
    tvSubscrMoreIdView = null;
    ivInfoView.setOnClickListener(null);
    ivInfoView = null;
  }
}
