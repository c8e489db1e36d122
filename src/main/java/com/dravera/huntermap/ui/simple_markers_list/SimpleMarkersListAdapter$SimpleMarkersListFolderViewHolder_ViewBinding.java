/*
 * Connects a folder row's view holder to its child views and later detaches them. The constructor
 * looks up the name radio button, icon, date text and menu icon by id in the given row view and
 * stores them on the holder; unbind releases them.
 */
package com.dravera.huntermap.ui.simple_markers_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SimpleMarkersListAdapter$SimpleMarkersListFolderViewHolder_ViewBinding implements Unbinder {
  private SimpleMarkersListAdapter.SimpleMarkersListFolderViewHolder target;

  @UiThread
  public SimpleMarkersListAdapter$SimpleMarkersListFolderViewHolder_ViewBinding(SimpleMarkersListAdapter.SimpleMarkersListFolderViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'name'", RadioButton.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.folder_date, "field 'date'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMarkersListAdapter.SimpleMarkersListFolderViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call fail with this exception
    // instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
    target.date = null;
    target.ivMenu = null;
  }
}
