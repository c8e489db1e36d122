package com.dravera.huntermap.ui.marker_list;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.views.BottomSheetContainer;
import com.dravera.huntermap.utils.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the pager, tabs, search panel and bottom sheet of a MarkerListActivity and its back click.
 * unbind() undoes this and may be called only once.
 */
public class MarkerListActivity_ViewBinding implements Unbinder {
  private MarkerListActivity target;

  private View btnBackView;

  public MarkerListActivity_ViewBinding(MarkerListActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MarkerListActivity_ViewBinding(final MarkerListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text
    // names the field or method in that error.
    target.mapsViewPager = Utils.findRequiredViewAsType(source, R.id.markers_view_pager, "field 'mapsViewPager'", NonSwipeableViewPager.class);
    target.bottomSheetContainer = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_container, "field 'bottomSheetContainer'", BottomSheetContainer.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'ivDate'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rlSearchViewLayout = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'rlSearchViewLayout'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.syncProcess = Utils.findRequiredView(source, R.id.sync_process, "field 'syncProcess'");
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'backClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    MarkerListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapsViewPager = null;
    target.bottomSheetContainer = null;
    target.ivDate = null;
    target.ivClose = null;
    target.etSearch = null;
    target.rlSearchViewLayout = null;
    target.tabLayout = null;
    target.syncProcess = null;

    // Detaching the listeners drops the views' references back to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
