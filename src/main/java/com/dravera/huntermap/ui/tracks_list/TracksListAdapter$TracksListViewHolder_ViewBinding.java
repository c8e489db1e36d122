/*
 * Binds the nine view fields of a TracksListAdapter track row holder from the item_track layout
 * and nulls them in unbind(). TracksListViewHolder's constructor runs this through
 * ButterKnife.bind, so a layout lacking any of these ids fails at once with an exception naming
 * the field.
 */
package com.dravera.huntermap.ui.tracks_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.dravera.huntermap.R;

public class TracksListAdapter$TracksListViewHolder_ViewBinding implements Unbinder {
  private TracksListAdapter.TracksListViewHolder target;

  public TracksListAdapter$TracksListViewHolder_ViewBinding(TracksListAdapter.TracksListViewHolder target,
      View source) {
    this.target = target;

    target.swlay = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swlay'", SwipeLayout.class);
    target.bwr = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bwr'", LinearLayout.class);
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv_track_list, "field 'cv'", CardView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.track_name, "field 'name'", RadioButton.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.track_date, "field 'date'", TextView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'save'", LinearLayout.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.button_del, "field 'del'", LinearLayout.class);
    // R.id.button_select and R.id.menu are required lookups, so item_track must contain them even
    // though TrackListAdapter's holder does not bind them.
    target.select = Utils.findRequiredViewAsType(source, R.id.button_select, "field 'select'", LinearLayout.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    TracksListAdapter.TracksListViewHolder target = this.target;
    // Null target means unbind() already ran; a second call throws rather than repeating the
    // clears.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swlay = null;
    target.bwr = null;
    target.cv = null;
    target.name = null;
    target.date = null;
    target.save = null;
    target.del = null;
    target.select = null;
    target.ivMenu = null;
  }
}
