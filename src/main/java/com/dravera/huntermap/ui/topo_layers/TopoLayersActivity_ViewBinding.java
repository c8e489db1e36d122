/*
 * Wires TopoLayersActivity to its views. The constructor finds the frame layout and the toolbar
 * back view under the source view, stores them on the activity and makes back clicks call
 * onBackPressed. unbind undoes both and may run only once.
 */
package com.dravera.huntermap.ui.topo_layers;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class TopoLayersActivity_ViewBinding implements Unbinder {
  private TopoLayersActivity target;

  private View view7f09029a;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  public TopoLayersActivity_ViewBinding(TopoLayersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopoLayersActivity_ViewBinding(final TopoLayersActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted field description if the id is absent from the layout or the view has
    // another type.
    target.topoLayersFrameLayout = Utils.findRequiredViewAsType(source, R.id.topo_layers_frame_layout, "field 'topoLayersFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    view7f09029a = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a fast double
    // tap does not go back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TopoLayersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topoLayersFrameLayout = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view7f09029a.setOnClickListener(null);
    view7f09029a = null;
  }
}
