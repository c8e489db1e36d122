/*
 * Wires TopoLayersModeActivity to its views. The constructor finds the mode frame layout and the
 * toolbar back view under the source view, stores them and routes back clicks to onBackPressed.
 * unbind clears the field and the listener and throws on a second call.
 */
package com.dravera.huntermap.ui.topo_layers_mode;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class TopoLayersModeActivity_ViewBinding implements Unbinder {
  private TopoLayersModeActivity target;

  private View view7f09029a;

  public TopoLayersModeActivity_ViewBinding(TopoLayersModeActivity target) {
    // The decor view is the lookup root, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  public TopoLayersModeActivity_ViewBinding(final TopoLayersModeActivity target, View source) {
    this.target = target;

    View view;
    target.topoLayersModeFrameLayout = Utils.findRequiredViewAsType(source, R.id.topo_layers_mode_frame_layout, "field 'topoLayersModeFrameLayout'", FrameLayout.class);
    // Required lookup, so a layout without the back view fails here with the quoted method
    // description.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    view7f09029a = view;
    // Rapid repeat clicks are dropped by the debouncing listener, so a double tap produces one
    // back action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TopoLayersModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topoLayersModeFrameLayout = null;

    // Detaching the listener stops the back view from keeping the released activity reachable.
    view7f09029a.setOnClickListener(null);
    view7f09029a = null;
  }
}
