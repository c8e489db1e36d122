/*
 * Connects AboutMarkerActivity's view fields to views found by id, wires the toolbar back button,
 * and undoes both on unbind. The constructor looks up each id under the source view and assigns
 * the result to the matching field. The one-argument form searches the window's decor view, so it
 * needs the content view to be set already. unbind clears every field and the click listener and
 * may run only once per binding.
 */
package com.dravera.huntermap.ui.about_map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class AboutMarkerActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private AboutMarkerActivity target;

  /**
   * Kept so that unbind can remove the click listener it set on this view.
   */
  private View toolbarBackView;

  @UiThread
  public AboutMarkerActivity_ViewBinding(AboutMarkerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutMarkerActivity_ViewBinding(final AboutMarkerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an IllegalStateException when the id is missing or the
    // view has the wrong class, and the quoted string names the field in that message.
    target.huntingLand = Utils.findRequiredViewAsType(source, R.id.hunting_land, "field 'huntingLand'", TextView.class);
    target.landDescription = Utils.findRequiredViewAsType(source, R.id.land_description, "field 'landDescription'", TextView.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'imageContainer'", RelativeLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivImageOpen = Utils.findRequiredViewAsType(source, R.id.iv_image_open, "field 'ivImageOpen'", ImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.tvCoordinates = Utils.findRequiredViewAsType(source, R.id.tv_coordinates, "field 'tvCoordinates'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.statusMargin = Utils.findRequiredViewAsType(source, R.id.status_margin, "field 'statusMargin'", Space.class);
    target.statusContainer = Utils.findRequiredViewAsType(source, R.id.status_container, "field 'statusContainer'", ViewGroup.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.address2 = Utils.findRequiredViewAsType(source, R.id.address2, "field 'address2'", TextView.class);
    target.phoneContainer = Utils.findRequiredViewAsType(source, R.id.phone_container, "field 'phoneContainer'", ViewGroup.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.mailContainer = Utils.findRequiredViewAsType(source, R.id.mail_container, "field 'mailContainer'", ViewGroup.class);
    target.llMail = Utils.findRequiredViewAsType(source, R.id.ll_mail, "field 'llMail'", LinearLayout.class);
    target.iconPin = Utils.findRequiredViewAsType(source, R.id.icon_pin, "field 'iconPin'", ImageView.class);
    target.layInfo = Utils.findRequiredViewAsType(source, R.id.lay_info, "field 'layInfo'", LinearLayout.class);
    target.iconMail = Utils.findRequiredViewAsType(source, R.id.icon_mail, "field 'iconMail'", ImageView.class);
    target.license = Utils.findRequiredViewAsType(source, R.id.license, "field 'license'", TextView.class);
    target.licenseContainer = Utils.findRequiredViewAsType(source, R.id.license_container, "field 'licenseContainer'", ViewGroup.class);
    target.protectedTitle = Utils.findRequiredViewAsType(source, R.id.protected_title, "field 'protectedTitle'", TextView.class);
    target.huntingMoMargin = Utils.findRequiredViewAsType(source, R.id.hunting_mo_margin, "field 'huntingMoMargin'", Space.class);
    target.huntingMo = Utils.findRequiredViewAsType(source, R.id.hunting_mo, "field 'huntingMo'", TextView.class);
    // The description string names the method the click calls, for use in the error message if the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
    toolbarBackView = view;
    // The debouncing listener ignores clicks that follow the first too closely, so a quick double
    // tap calls onBackPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutMarkerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later call fails at the check above instead of
    // touching the activity again.
    this.target = null;

    target.huntingLand = null;
    target.landDescription = null;
    target.imageContainer = null;
    target.ivImage = null;
    target.ivImageOpen = null;
    target.tvMore = null;
    target.tvCoordinates = null;
    target.ivShare = null;
    target.statusMargin = null;
    target.statusContainer = null;
    target.status = null;
    target.user = null;
    target.address = null;
    target.address2 = null;
    target.phoneContainer = null;
    target.llPhone = null;
    target.mailContainer = null;
    target.llMail = null;
    target.iconPin = null;
    target.layInfo = null;
    target.iconMail = null;
    target.license = null;
    target.licenseContainer = null;
    target.protectedTitle = null;
    target.huntingMoMargin = null;
    target.huntingMo = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds the target.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
