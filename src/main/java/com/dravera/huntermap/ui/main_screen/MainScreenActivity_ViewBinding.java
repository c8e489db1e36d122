/*
 * Wires a MainScreenActivity to the views under one root: the constructor writes each found view
 * into the activity's fields and attaches debounced click listeners that call its handler methods,
 * and unbind() reverses both. The constructor assigns the activity's fields directly, so those
 * fields cannot be private, and every id it looks up must exist in the inflated layout or
 * construction throws. Each view that gets a listener is also kept in a field here, because
 * unbind() nulls the activity's fields first and still needs these views to detach their
 * listeners.
 */
package com.dravera.huntermap.ui.main_screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.views.BottomSheetContainer;

/**
 * Binds the drawer, toolbar and map-control views of a MainScreenActivity and their clicks. The six
 * map controls share onViewClicked, which receives the tapped view. unbind() undoes this once.
 */
public class MainScreenActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set to null by unbind(); that null is what the check at the top of
   * unbind() tests.
   */
  private MainScreenActivity target;

  /**
   * This field and those that follow keep only the views that received a click listener, one per
   * listener, so unbind() can detach each of them.
   */
  private View avatarView;

  private View itemShopView;

  private View itemTopoLayersView;

  private View itemMapsView;

  private View itemSyncView;

  private View itemInfoView;

  private View itemQuitView;

  private View compassView;

  private View itemProfileView;

  private View aboutAppView;

  private View locationView;

  private View minusView;

  private View recView;

  private View plusView;

  private View lineView;

  private View mapsView;

  private View searchLayerView;

  public MainScreenActivity_ViewBinding(MainScreenActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; passing a view that does not contain the whole
   * layout makes the first missing id throw.
   */
  public MainScreenActivity_ViewBinding(final MainScreenActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text
    // names the field or method in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    // A view that is both a field and a click target is looked up once without a type, then cast,
    // so one lookup serves both and the error text names both uses.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onAvatarClick'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    // Kept here as well as in target.avatar, since unbind() clears target.avatar before it removes
    // this listener.
    avatarView = view;
    // The debouncing listener drops clicks that arrive in quick succession after the first, so a
    // double tap does not run onAvatarClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    target.drawerBackground = Utils.findRequiredViewAsType(source, R.id.drawer_background, "field 'drawerBackground'", ImageView.class);
    // Found as a plain View with no type check, so any view type with this id is accepted.
    target.dummyView = Utils.findRequiredView(source, R.id.dummy_view, "field 'dummyView'");
    view = Utils.findRequiredView(source, R.id.item_shop, "field 'shop' and method 'onShopClicked'");
    target.shop = Utils.castView(view, R.id.item_shop, "field 'shop'", RelativeLayout.class);
    itemShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_topo_layers, "field 'topoLayers' and method 'onTopoLayersClicked'");
    target.topoLayers = Utils.castView(view, R.id.item_topo_layers, "field 'topoLayers'", RelativeLayout.class);
    itemTopoLayersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopoLayersClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_maps, "field 'maps' and method 'onMapsClicked'");
    target.maps = Utils.castView(view, R.id.item_maps, "field 'maps'", RelativeLayout.class);
    itemMapsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_sync, "field 'sync' and method 'onSyncClicked'");
    target.sync = Utils.castView(view, R.id.item_sync, "field 'sync'", RelativeLayout.class);
    itemSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncClicked();
      }
    });
    // settings gets a field but no click listener from this binding.
    target.settings = Utils.findRequiredViewAsType(source, R.id.item_settings, "field 'settings'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.item_info, "field 'info' and method 'onInfoClicked'");
    target.info = Utils.castView(view, R.id.item_info, "field 'info'", RelativeLayout.class);
    itemInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_quit, "field 'exit' and method 'onExitClicked'");
    // Cast only to ViewGroup, so the quit item may be any layout type, unlike the RelativeLayout
    // items above.
    target.exit = Utils.castView(view, R.id.item_quit, "field 'exit'", ViewGroup.class);
    itemQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClicked();
      }
    });
    // R.id.quit is a separate view from R.id.item_quit bound just above; it is only stored, not
    // clicked.
    target.tvExit = Utils.findRequiredViewAsType(source, R.id.quit, "field 'tvExit'", TextView.class);
    target.iconQuit = Utils.findRequiredViewAsType(source, R.id.icon_quit, "field 'iconQuit'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mapIconView = Utils.findRequiredView(source, R.id.ic_map, "field 'mapIconView'");
    target.bottomSheetContainer = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_container, "field 'bottomSheetContainer'", BottomSheetContainer.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // The compass is the only one of the views sharing onViewClicked that is also stored in an
    // activity field.
    view = Utils.findRequiredView(source, R.id.compass, "field 'compass' and method 'onViewClicked'");
    target.compass = Utils.castView(view, R.id.compass, "field 'compass'", ImageView.class);
    compassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view itself, so onViewClicked can tell the compass, location, zoom,
        // record and line controls apart by their ids.
        target.onViewClicked(p0);
      }
    });
    target.tvBuildVersion = Utils.findRequiredViewAsType(source, R.id.tv_build_version, "field 'tvBuildVersion'", TextView.class);
    target.tvTopoLayerName = Utils.findRequiredViewAsType(source, R.id.tv_topo_layer_name, "field 'tvTopoLayerName'", TextView.class);
    // From here on the views have no activity field, so the error text names only the method, and
    // the field kept here is the only reference to the view.
    view = Utils.findRequiredView(source, R.id.item_profile, "method 'onProfileClicked'");
    itemProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_app, "method 'onAboutAppClick'");
    aboutAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutAppClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.location, "method 'onViewClicked'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.minus, "method 'onViewClicked'");
    minusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rec, "method 'onViewClicked'");
    recView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plus, "method 'onViewClicked'");
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line, "method 'onViewClicked'");
    lineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // R.id.maps is a different view from R.id.item_maps; it calls onAddClicked, not onMapsClicked.
    view = Utils.findRequiredView(source, R.id.maps, "method 'onAddClicked'");
    mapsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked();
      }
    });
    // The last binding; unbind() detaches listeners in the same order as they were set here.
    view = Utils.findRequiredView(source, R.id.search_layer, "method 'onSearchClicked'");
    searchLayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity's fields are nulled
    // through the copy.
    MainScreenActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even a call that fails partway leaves later calls hitting
    // the check above.
    this.target = null;

    // These lines null every activity field the constructor assigned, dropping the activity's
    // references to the views.
    target.name = null;
    target.email = null;
    target.avatar = null;
    target.drawerBackground = null;
    target.dummyView = null;
    target.shop = null;
    target.topoLayers = null;
    target.maps = null;
    target.sync = null;
    target.settings = null;
    target.info = null;
    target.exit = null;
    target.tvExit = null;
    target.iconQuit = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.mapIconView = null;
    target.bottomSheetContainer = null;
    target.coordinatorLayout = null;
    target.compass = null;
    target.tvBuildVersion = null;
    target.tvTopoLayerName = null;

    // Detaching the listeners drops the views' references back to the activity.
    avatarView.setOnClickListener(null);
    // Each view has its listener removed and then its field nulled; the listener is removed first
    // because once the field is null the view can no longer be reached.
    avatarView = null;
    itemShopView.setOnClickListener(null);
    itemShopView = null;
    itemTopoLayersView.setOnClickListener(null);
    itemTopoLayersView = null;
    itemMapsView.setOnClickListener(null);
    itemMapsView = null;
    itemSyncView.setOnClickListener(null);
    itemSyncView = null;
    itemInfoView.setOnClickListener(null);
    itemInfoView = null;
    itemQuitView.setOnClickListener(null);
    itemQuitView = null;
    compassView.setOnClickListener(null);
    compassView = null;
    // The profile view and the ones after it are not stored in the activity, so this is the only
    // place their listeners can be removed.
    itemProfileView.setOnClickListener(null);
    itemProfileView = null;
    aboutAppView.setOnClickListener(null);
    aboutAppView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    minusView.setOnClickListener(null);
    minusView = null;
    recView.setOnClickListener(null);
    recView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    lineView.setOnClickListener(null);
    lineView = null;
    mapsView.setOnClickListener(null);
    mapsView = null;
    // Detaching all listeners means that no later click can call back into the activity after its
    // view fields have been nulled.
    searchLayerView.setOnClickListener(null);
    searchLayerView = null;
  }
}
