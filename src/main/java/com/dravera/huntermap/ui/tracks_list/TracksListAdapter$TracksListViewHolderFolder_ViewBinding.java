/*
 * Binds the four view fields of a TracksListAdapter folder row holder from the item_folder layout
 * and clears them in unbind(), which may run only once. ButterKnife.bind in
 * TracksListViewHolderFolder's constructor is what invokes this constructor.
 */
package com.dravera.huntermap.ui.tracks_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class TracksListAdapter$TracksListViewHolderFolder_ViewBinding implements Unbinder {
  private TracksListAdapter.TracksListViewHolderFolder target;

  public TracksListAdapter$TracksListViewHolderFolder_ViewBinding(
      TracksListAdapter.TracksListViewHolderFolder target, View source) {
    this.target = target;

    // name is a RadioButton so a folder row can show a checked state, matching track rows.
    target.name = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'name'", RadioButton.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.folder_date, "field 'date'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    TracksListAdapter.TracksListViewHolderFolder target = this.target;
    // Null target means unbind() already ran; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
    target.date = null;
    target.ivMenu = null;
  }
}
