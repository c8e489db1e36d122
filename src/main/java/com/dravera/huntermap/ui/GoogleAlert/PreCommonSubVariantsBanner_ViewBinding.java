/*
 * Wires PreCommonSubVariantsBanner's bn_next_presub_id button to onBnNextClick and its
 * imgv_cancel_banner_id icon to onBnCancelClick through debouncing listeners. Both views stay in
 * fields until unbind removes the listeners and drops the references. The cancel icon has the same
 * id as the close icon in AlertEndSubscriptionDialogFragment's binding.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class PreCommonSubVariantsBanner_ViewBinding implements Unbinder {
  private PreCommonSubVariantsBanner target;

  private View view2131296368;

  private View view2131296576;

  public PreCommonSubVariantsBanner_ViewBinding(final PreCommonSubVariantsBanner target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the handler's name in its message when the id is not in the
    // source layout.
    view = Utils.findRequiredView(source, R.id.bn_next_presub_id, "method 'onBnNextClick'");
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgv_cancel_banner_id, "method 'onBnCancelClick'");
    view2131296576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBnCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind is single-use: once target is null, the next call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296576.setOnClickListener(null);
    view2131296576 = null;
  }
}
