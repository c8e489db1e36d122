/*
 * Connects the folder dialog's RecyclerView and its yes and no buttons to the fragment, using
 * ButterKnife's required-view lookups and debounced click listeners. unbind reverses each step and
 * clears the target, so bindings can be released only once.
 */
package com.dravera.huntermap.ui.select_track_folder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SelectTrackFolderDialogFragment_ViewBinding implements Unbinder {
  private SelectTrackFolderDialogFragment target;

  private View fabNoView;

  private View fabYesView;

  public SelectTrackFolderDialogFragment_ViewBinding(SelectTrackFolderDialogFragment target,
      View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if the id is missing from the inflated
    // layout, so a layout without these views fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_folders_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fab_no, "method 'onFabNoClick'");
    fabNoView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on a button runs
    // its handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabNoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_yes, "method 'onFabYesClick'");
    fabYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabYesClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelectTrackFolderDialogFragment target = this.target;
    // A second unbind throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    fabNoView.setOnClickListener(null);
    fabNoView = null;
    fabYesView.setOnClickListener(null);
    fabYesView = null;
  }
}
