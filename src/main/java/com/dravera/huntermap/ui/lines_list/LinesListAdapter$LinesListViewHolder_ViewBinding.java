/*
 * Fills the nine view fields of the track row holder from the row view the adapter inflates,
 * including the swipe layout and its bottom wrapper, and nulls them again in unbind. Each lookup
 * throws if the id is missing from the row layout or the view has the wrong type, so item_line
 * must keep all nine ids. No listeners are installed here; the holder's init sets them on every
 * bind, so unbind only has fields to clear.
 */
package com.dravera.huntermap.ui.lines_list;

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

public class LinesListAdapter$LinesListViewHolder_ViewBinding implements Unbinder {
  private LinesListAdapter.LinesListViewHolder target;

  public LinesListAdapter$LinesListViewHolder_ViewBinding(LinesListAdapter.LinesListViewHolder target, View source) {
    this.target = target;

    target.swlay = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swlay'", SwipeLayout.class);
    target.bwr = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bwr'", LinearLayout.class);
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv_track_list, "field 'cv'", CardView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.track_name, "field 'name'", RadioButton.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.track_date, "field 'date'", TextView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'save'", LinearLayout.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.button_del, "field 'del'", LinearLayout.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.button_select, "field 'select'", LinearLayout.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'ivMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    LinesListAdapter.LinesListViewHolder target = this.target;
    // Checking target makes a repeated unbind fail at once instead of quietly succeeding.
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
