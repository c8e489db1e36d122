/*
 * Fills the seven view fields of a TrackListAdapter row holder from the item_track layout and
 * nulls them again in unbind(). TrackListViewHolder's constructor triggers this through
 * ButterKnife.bind, so each field is non-null from then until unbind().
 */
package com.dravera.huntermap.ui.track_list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.dravera.huntermap.R;

public class TrackListAdapter$TrackListViewHolder_ViewBinding implements Unbinder {
  private TrackListAdapter.TrackListViewHolder target;

  public TrackListAdapter$TrackListViewHolder_ViewBinding(TrackListAdapter.TrackListViewHolder target,
      View source) {
    this.target = target;

    // swlay and bwr are the swipe container and its hidden panel; the adapter later registers bwr
    // as the left-edge drag view.
    target.swlay = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swlay'", SwipeLayout.class);
    target.bwr = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bwr'", LinearLayout.class);
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv_track_list, "field 'cv'", CardView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.track_name, "field 'name'", RadioButton.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.track_date, "field 'date'", TextView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'save'", LinearLayout.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.button_del, "field 'del'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TrackListAdapter.TrackListViewHolder target = this.target;
    // A second unbind() throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swlay = null;
    target.bwr = null;
    target.cv = null;
    target.name = null;
    target.date = null;
    target.save = null;
    target.del = null;
  }
}
