/*
 * Finds the name label and radio button inside one list row and assigns them to the view holder's
 * fields. The constructor fails with an exception if the row layout lacks either id or has the
 * wrong view type. unbind nulls both fields and throws if it is called a second time.
 */
package com.dravera.huntermap.ui.select_wetlands.ui.select_wetlands;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SelectWetlandsAdapter$SelectWetlandsViewHolder_ViewBinding implements Unbinder {
  private SelectWetlandsAdapter.SelectWetlandsViewHolder target;

  public SelectWetlandsAdapter$SelectWetlandsViewHolder_ViewBinding(
      SelectWetlandsAdapter.SelectWetlandsViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.selectWetland = Utils.findRequiredViewAsType(source, R.id.select_wetlands_radio, "field 'selectWetland'", RadioButton.class);
  }

  @Override
  public void unbind() {
    SelectWetlandsAdapter.SelectWetlandsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so a repeated unbind hits the check above instead
    // of touching the holder again.
    this.target = null;

    target.name = null;
    target.selectWetland = null;
  }
}
