/*
 * Fills the four view fields of the folder row holder from its inflated row view and clears them
 * again in unbind. Unlike an activity binding, the root view is passed in directly. No click
 * listeners are set here, because the adapter sets them in init each time a row is bound.
 */
package com.dravera.huntermap.ui.lines_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class LinesListAdapter$LinesListViewHolderFolder_ViewBinding implements Unbinder {
  private LinesListAdapter.LinesListViewHolderFolder target;

  public LinesListAdapter$LinesListViewHolderFolder_ViewBinding(LinesListAdapter.LinesListViewHolderFolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'name'", RadioButton.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.folder_date, "field 'date'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    LinesListAdapter.LinesListViewHolderFolder target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
    target.date = null;
    target.ivMenu = null;
  }
}
