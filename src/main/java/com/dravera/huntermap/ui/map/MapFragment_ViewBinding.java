/*
 * Looks up four views in the fragment's layout, stores them in its fields and wires the close
 * button to onClickClose; unbind reverses all of it. unbind may run only once, because it clears
 * target and a second call finds it null and throws.
 */
package com.dravera.huntermap.ui.map;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  /**
   * Kept so unbind can detach the click listener from the close button.
   */
  private View view2131230816;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.infoWindowContainer = Utils.findRequiredViewAsType(source, R.id.popup_container, "field 'infoWindowContainer'", RelativeLayout.class);
    target.polygonName = Utils.findRequiredViewAsType(source, R.id.polygon_name, "field 'polygonName'", TextView.class);
    target.llSetDirection = Utils.findRequiredViewAsType(source, R.id.ll_set_direction, "field 'llSetDirection'", LinearLayout.class);
    target.tvChooseOrient = Utils.findRequiredViewAsType(source, R.id.choose_orient, "field 'tvChooseOrient'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickClose'");
    view2131230816 = view;
    // The debouncing listener filters rapid repeated clicks, so one double tap does not call
    // onClickClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind throw instead of touching the
    // fragment again.
    this.target = null;

    target.infoWindowContainer = null;
    target.polygonName = null;
    target.llSetDirection = null;
    target.tvChooseOrient = null;

    view2131230816.setOnClickListener(null);
    view2131230816 = null;
  }
}
