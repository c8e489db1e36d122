/*
 * Binds the folder row holder's RadioButton and ImageView to views found in the row layout, and
 * clears them on unbind. The constructor throws if either view is missing or has another type.
 */
package com.dravera.huntermap.ui.select_track_folder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SelectTrackFolderAdapter$SimpleTracksListFolderViewHolder_ViewBinding implements Unbinder {
  private SelectTrackFolderAdapter.SimpleTracksListFolderViewHolder target;

  public SelectTrackFolderAdapter$SimpleTracksListFolderViewHolder_ViewBinding(SelectTrackFolderAdapter.SimpleTracksListFolderViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.folder_name, "field 'name'", RadioButton.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectTrackFolderAdapter.SimpleTracksListFolderViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
  }
}
