/*
 * Wires StartFragmentSlideFour's fields to views found by id in the inflated slide layout, and
 * routes the register and skip buttons to onLogin and onNext. Each lookup fails at bind time if
 * the id is missing or the view has another type. unbind clears every field and both click
 * listeners, and can run only once per binding.
 */
package com.dravera.huntermap.ui.start_screen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;

public class StartFragmentSlideFour_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, so a second unbind call finds it null and throws.
   */
  private StartFragmentSlideFour target;

  /**
   * Holds the register button so that unbind can detach its click listener.
   */
  private View view7f090072;

  /**
   * Holds the skip button for the same reason.
   */
  private View view7f090073;

  public StartFragmentSlideFour_ViewBinding(final StartFragmentSlideFour target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTextH1 = Utils.findRequiredViewAsType(source, R.id.tv_text_h1, "field 'tvTextH1'", TextView.class);
    target.tvTextH2 = Utils.findRequiredViewAsType(source, R.id.tv_text_h2, "field 'tvTextH2'", TextView.class);
    target.tvTextH3 = Utils.findRequiredViewAsType(source, R.id.tv_text_h3, "field 'tvTextH3'", TextView.class);
    target.tvTextH4 = Utils.findRequiredViewAsType(source, R.id.tv_text_h4, "field 'tvTextH4'", TextView.class);
    // Looked up once and reused for both the typed field and the click listener.
    view = Utils.findRequiredView(source, R.id.bn_register, "field 'bnRegiser' and method 'onLogin'");
    target.bnRegiser = Utils.castView(view, R.id.bn_register, "field 'bnRegiser'", Button.class);
    view7f090072 = view;
    // The debouncing listener ignores clicks that follow one another too quickly, so a rapid
    // double tap reaches onLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.bn_skip, "field 'bnSkip' and method 'onNext'");
    target.bnSkip = Utils.castView(view, R.id.bn_skip, "field 'bnSkip'", Button.class);
    view7f090073 = view;
    // Same debouncing applies to Skip, which calls onNext.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.ivImageShtraf = Utils.findRequiredViewAsType(source, R.id.iv_image_shtraf, "field 'ivImageShtraf'", ImageView.class);
  }

  @Override
  public void unbind() {
    StartFragmentSlideFour target = this.target;
    // Throws if this binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTextH1 = null;
    target.tvTextH2 = null;
    target.tvTextH3 = null;
    target.tvTextH4 = null;
    target.bnRegiser = null;
    target.bnSkip = null;
    target.tvNotice = null;
    target.ivBackground = null;
    target.ivImageShtraf = null;

    // Detaching the listeners stops the buttons from holding a reference to the fragment after the
    // view is destroyed.
    view7f090072.setOnClickListener(null);
    view7f090072 = null;
    view7f090073.setOnClickListener(null);
    view7f090073 = null;
  }
}
