/*
 * Connects the dialog fragment's layout to its fields and click handlers. The constructor finds
 * the folder list and the two buttons in the given view, stores the list in the fragment's
 * recyclerView field and sends button clicks to onFabNoClick and onFabYesClick. unbind undoes this
 * and may run only once.
 */
package com.dravera.huntermap.ui.select_marker_folder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class SelectMarkerFolderDialogFragment_ViewBinding implements Unbinder {
  private SelectMarkerFolderDialogFragment target;

  private View viewFabNo;

  private View viewFabYes;

  @UiThread
  public SelectMarkerFolderDialogFragment_ViewBinding(final SelectMarkerFolderDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // When an id is missing from the view, the quoted description names the field in the thrown
    // error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_folders_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab_no, "method 'onFabNoClick'");
    viewFabNo = view;
    // The debouncing listener drops a repeated tap that comes before its reset, so one quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabNoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_yes, "method 'onFabYesClick'");
    viewFabYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabYesClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMarkerFolderDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind fail the check above instead of touching
    // released views.
    this.target = null;

    target.recyclerView = null;

    viewFabNo.setOnClickListener(null);
    viewFabNo = null;
    viewFabYes.setOnClickListener(null);
    viewFabYes = null;
  }
}
