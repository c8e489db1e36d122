/*
 * Wires TrackListActivity's view fields to views found by id in its layout and attaches the
 * toolbar back button's click handler; unbind() reverses all of it. The constructor must run after
 * the activity's content view is set, because each required lookup throws if its id is absent.
 * unbind() may be called only once.
 */
package com.dravera.huntermap.ui.track_list;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.views.BottomSheetContainer;
import com.dravera.huntermap.utils.NonSwipeableViewPager;

public class TrackListActivity_ViewBinding implements Unbinder {
  private TrackListActivity target;

  private View toolbarBackView;

  public TrackListActivity_ViewBinding(TrackListActivity target) {
    // Searches from the window's decor view, so every bound id must be somewhere in the activity's
    // view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public TrackListActivity_ViewBinding(final TrackListActivity target, View source) {
    this.target = target;

    target.mapsViewPager = Utils.findRequiredViewAsType(source, R.id.maps_view_pager, "field 'mapsViewPager'", NonSwipeableViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // syncProcess is bound as a plain View with no type check, unlike the other fields.
    target.syncProcess = Utils.findRequiredView(source, R.id.sync_process, "field 'syncProcess'");
    target.bottomSheetContainer = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_container, "field 'bottomSheetContainer'", BottomSheetContainer.class);
    target.rlSearchViewLayout = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'rlSearchViewLayout'", RelativeLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'ivDate'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // The string names the bound member in the exception thrown when R.id.toolbar_back is missing.
    View view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    // Kept only so unbind() can detach the listener, since the activity has no field for this
    // view.
    toolbarBackView = view;
    // DebouncingOnClickListener filters repeated clicks arriving in quick succession, so a fast
    // double tap on the back arrow calls onBackPressed() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TrackListActivity target = this.target;
    // target doubles as the bound flag: a second unbind() finds null and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapsViewPager = null;
    target.tabLayout = null;
    target.syncProcess = null;
    target.bottomSheetContainer = null;
    target.rlSearchViewLayout = null;
    target.ivClose = null;
    target.ivDate = null;
    target.etSearch = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds it.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
