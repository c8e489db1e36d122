/*
 * Fills the twelve view fields of a marker list row holder from the row's layout root, one id per
 * field, and sets them all back to null on unbind. findRequiredViewAsType throws, naming the
 * field, when an id is missing from the layout or the view is not of the expected type. So the row
 * layout must contain every id used here. The holder's constructor runs this binding through
 * ButterKnife.bind, so the fields are set before init is called.
 */
package com.dravera.huntermap.ui.tracks_markers_list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.dravera.huntermap.R;

public class TracksMarkersListAdapter$SimpleMarkersListViewHolder_ViewBinding implements Unbinder {
  private TracksMarkersListAdapter.SimpleMarkersListViewHolder target;

  public TracksMarkersListAdapter$SimpleMarkersListViewHolder_ViewBinding(TracksMarkersListAdapter.SimpleMarkersListViewHolder target,
      View source) {
    this.target = target;

    target.swlay = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swlay'", SwipeLayout.class);
    target.bwr = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bwr'", LinearLayout.class);
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv_marker_list, "field 'cv'", CardView.class);
    // The marker name is bound as a RadioButton; init hides its circle and uses it as a text
    // label.
    target.name = Utils.findRequiredViewAsType(source, R.id.marker_name, "field 'name'", RadioButton.class);
    target.isVisible = Utils.findRequiredViewAsType(source, R.id.isVisible, "field 'isVisible'", ImageView.class);
    target.isNavigated = Utils.findRequiredViewAsType(source, R.id.isNavigated, "field 'isNavigated'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.marker_date, "field 'date'", TextView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.button_select, "field 'select'", LinearLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'save'", LinearLayout.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.button_del, "field 'del'", LinearLayout.class);
    target.markerContainer = Utils.findRequiredViewAsType(source, R.id.marker_container, "field 'markerContainer'", ViewGroup.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    TracksMarkersListAdapter.SimpleMarkersListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call throws instead of running twice.
    this.target = null;

    target.swlay = null;
    target.bwr = null;
    target.cv = null;
    target.name = null;
    target.isVisible = null;
    target.isNavigated = null;
    target.date = null;
    target.select = null;
    target.save = null;
    target.del = null;
    target.markerContainer = null;
    target.ivMenu = null;
  }
}
