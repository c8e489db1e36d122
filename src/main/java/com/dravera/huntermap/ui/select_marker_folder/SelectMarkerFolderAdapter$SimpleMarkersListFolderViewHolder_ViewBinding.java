/*
 * Binds the folder row holder's radio button and icon from the item view and nulls both on unbind.
 * unbind may run only once, and a second call throws.
 */
package com.dravera.huntermap.ui.select_marker_folder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SelectMarkerFolderAdapter$SimpleMarkersListFolderViewHolder_ViewBinding implements Unbinder {
  private SelectMarkerFolderAdapter.SimpleMarkersListFolderViewHolder target;

  @UiThread
  public SelectMarkerFolderAdapter$SimpleMarkersListFolderViewHolder_ViewBinding(
      SelectMarkerFolderAdapter.SimpleMarkersListFolderViewHolder target, View source) {
    this.target = target;

    // The folder name is shown in a RadioButton, so the row's text and its checked state share one
    // view.
    target.name = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'name'", RadioButton.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMarkerFolderAdapter.SimpleMarkersListFolderViewHolder target = this.target;
    // Fails on a repeated unbind because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
  }
}
