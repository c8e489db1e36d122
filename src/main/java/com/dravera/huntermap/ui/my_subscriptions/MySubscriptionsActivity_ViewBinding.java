package com.dravera.huntermap.ui.my_subscriptions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

/**
 * Binds the common-subscription block, the list of region subscriptions and the progress view of a
 * MySubscriptionsActivity, and its back click. unbind() undoes this and may be called only once.
 */
public class MySubscriptionsActivity_ViewBinding implements Unbinder {
  private MySubscriptionsActivity target;

  private View ivBackIdView;

  public MySubscriptionsActivity_ViewBinding(MySubscriptionsActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MySubscriptionsActivity_ViewBinding(final MySubscriptionsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text
    // names the field or method in that error.
    target.layout_common_sub = Utils.findRequiredViewAsType(source, R.id.layout_common_sub_id, "field 'layout_common_sub'", LinearLayout.class);
    target.sub_com_date = Utils.findRequiredViewAsType(source, R.id.sub_com_date_id, "field 'sub_com_date'", TextView.class);
    target.bn_deny_common_sub = Utils.findRequiredViewAsType(source, R.id.bn_deny_common_sub_id, "field 'bn_deny_common_sub'", TextView.class);
    target.rv_mysubs = Utils.findRequiredViewAsType(source, R.id.rv_mysubs_id, "field 'rv_mysubs'", RecyclerView.class);
    target.tv_no_sub = Utils.findRequiredViewAsType(source, R.id.tv_no_sub_id, "field 'tv_no_sub'", TextView.class);
    target.tv_sub_first_text_singl = Utils.findRequiredViewAsType(source, R.id.tv_sub_first_text_singl_id, "field 'tv_sub_first_text_singl'", TextView.class);
    target.tv_will_end_singl = Utils.findRequiredViewAsType(source, R.id.tv_will_end_singl_id, "field 'tv_will_end_singl'", TextView.class);
    target.sub_com_price = Utils.findRequiredViewAsType(source, R.id.sub_com_price, "field 'sub_com_price'", TextView.class);
    target.tv_afterprice = Utils.findRequiredViewAsType(source, R.id.tv_afterprice, "field 'tv_afterprice'", TextView.class);
    target.layout_progress = Utils.findRequiredViewAsType(source, R.id.layout_progress_id, "field 'layout_progress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back_id, "method 'onClickBack'");
    ivBackIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    MySubscriptionsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_common_sub = null;
    target.sub_com_date = null;
    target.bn_deny_common_sub = null;
    target.rv_mysubs = null;
    target.tv_no_sub = null;
    target.tv_sub_first_text_singl = null;
    target.tv_will_end_singl = null;
    target.sub_com_price = null;
    target.tv_afterprice = null;
    target.layout_progress = null;

    // Detaching the listeners drops the views' references back to the activity.
    ivBackIdView.setOnClickListener(null);
    ivBackIdView = null;
  }
}
