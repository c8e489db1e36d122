/*
 * Looks up the eight views of one subscription row inside the inflated row view and stores them in
 * the matching holder fields, then clears those fields again on unbind. The constructor takes the
 * holder and its item view. Unbind may run only once: it nulls the stored target, and a second
 * call throws.
 */
package com.dravera.huntermap.ui.my_subscriptions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class MySubsAdapter$MySubsViewHolder_ViewBinding implements Unbinder {
  private MySubsAdapter.MySubsViewHolder target;

  /**
   * Each lookup finds the view by id under source and casts it to the given class. The quoted
   * field name is what ButterKnife puts into the error it raises when a required view is missing.
   */
  public MySubsAdapter$MySubsViewHolder_ViewBinding(MySubsAdapter.MySubsViewHolder target,
      View source) {
    this.target = target;

    target.tv_reg_name_comsub = Utils.findRequiredViewAsType(source, R.id.tv_reg_name_comsub_id, "field 'tv_reg_name_comsub'", TextView.class);
    target.sub_com_price = Utils.findRequiredViewAsType(source, R.id.sub_com_price, "field 'sub_com_price'", TextView.class);
    target.bn_deny_common_sub = Utils.findRequiredViewAsType(source, R.id.bn_deny_common_sub_id, "field 'bn_deny_common_sub'", TextView.class);
    target.sub_com_date = Utils.findRequiredViewAsType(source, R.id.sub_com_date_id, "field 'sub_com_date'", TextView.class);
    target.tv_sub_first_text_singl = Utils.findRequiredViewAsType(source, R.id.tv_sub_first_text_singl_id, "field 'tv_sub_first_text_singl'", TextView.class);
    target.tv_will_end_singl = Utils.findRequiredViewAsType(source, R.id.tv_will_end_singl_id, "field 'tv_will_end_singl'", TextView.class);
    target.tv_afterprice = Utils.findRequiredViewAsType(source, R.id.tv_afterprice, "field 'tv_afterprice'", TextView.class);
    target.bn_layout_holder = Utils.findRequiredViewAsType(source, R.id.bn_layout_holder_id, "field 'bn_layout_holder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MySubsAdapter.MySubsViewHolder target = this.target;
    // A second call finds target already null and fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_reg_name_comsub = null;
    target.sub_com_price = null;
    target.bn_deny_common_sub = null;
    target.sub_com_date = null;
    target.tv_sub_first_text_singl = null;
    target.tv_will_end_singl = null;
    target.tv_afterprice = null;
    target.bn_layout_holder = null;
  }
}
