/*
 * Connects a marker row's view holder to its child views and detaches them again. The constructor
 * resolves eleven views by id in the row view, among them the swipe layout, its bottom wrapper and
 * the select, save and delete buttons, and writes them into the holder's package-visible fields.
 * unbind nulls the same fields so the holder no longer references the row's views.
 */
package com.dravera.huntermap.ui.simple_markers_list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.dravera.huntermap.R;

public class SimpleMarkersListAdapter$SimpleMarkersListViewHolder_ViewBinding implements Unbinder {
  private SimpleMarkersListAdapter.SimpleMarkersListViewHolder target;

  @UiThread
  public SimpleMarkersListAdapter$SimpleMarkersListViewHolder_ViewBinding(SimpleMarkersListAdapter.SimpleMarkersListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the requested
    // class; the quoted string names the field in that error message.
    target.swlay = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swlay'", SwipeLayout.class);
    target.bwr = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bwr'", LinearLayout.class);
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv_marker_list, "field 'cv'", CardView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.marker_name, "field 'name'", RadioButton.class);
    target.isNavigated = Utils.findRequiredViewAsType(source, R.id.isNavigated, "field 'isNavigated'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.marker_date, "field 'date'", TextView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.button_select, "field 'select'", LinearLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'save'", LinearLayout.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.button_del, "field 'del'", LinearLayout.class);
    target.markerContainer = Utils.findRequiredViewAsType(source, R.id.marker_container, "field 'markerContainer'", ViewGroup.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMarkersListAdapter.SimpleMarkersListViewHolder target = this.target;
    // The target is copied to a local and cleared first, so a repeated unbind reaches this check
    // and throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swlay = null;
    target.bwr = null;
    target.cv = null;
    target.name = null;
    target.isNavigated = null;
    target.date = null;
    target.select = null;
    target.save = null;
    target.del = null;
    target.markerContainer = null;
    target.ivMenu = null;
  }
}
