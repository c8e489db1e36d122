/*
 * Connects ResetPasswordActivity's fields and handlers to its view hierarchy and undoes that on
 * unbind. The constructor finds each required view by id, casts it to the field's type and assigns
 * it. The back button, show-password label and next button each get a debouncing click listener
 * that calls the matching activity method. The code field gets a TextWatcher that calls
 * codeChanged. The views carrying listeners are kept in fields so unbind, which may run only once,
 * can detach them.
 */
package com.dravera.huntermap.ui.reset_password;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;
import com.dravera.huntermap.ui.views.NextButton;
import com.dravera.huntermap.ui.views.PasswordTextInputEditText;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null to mark the bindings as cleared.
   */
  private ResetPasswordActivity target;

  /**
   * Back button view, kept so unbind can remove its click listener.
   */
  private View view2131296922;

  /**
   * The exact watcher added to the code field; removal needs the same instance.
   */
  private TextWatcher view2131296415TextWatcher;

  /**
   * Code field view the watcher is attached to.
   */
  private View view2131296415;

  /**
   * Show-password label view, kept for listener removal.
   */
  private View view2131296845;

  /**
   * Next button view, kept for listener removal.
   */
  private View view2131296704;

  /**
   * Searches the activity's whole decor view for every id.
   */
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves three uses: the cast field, the kept reference for unbind, and the
    // listener target.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'backButton' and method 'onBackPressed'");
    target.backButton = Utils.castView(view, R.id.toolbar_back, "field 'backButton'", ImageView.class);
    view2131296922 = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap calls
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.reset_password_progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.code, "field 'code' and method 'codeChanged'");
    target.code = Utils.castView(view, R.id.code, "field 'code'", TextInputEditText.class);
    view2131296415 = view;
    // Only onTextChanged forwards, so codeChanged runs on every change, including programmatic
    // setText calls such as the focus-loss trim.
    view2131296415TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.codeChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296415TextWatcher);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", PasswordTextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'showPassword'");
    target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", TextView.class);
    view2131296845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPassword();
      }
    });
    target.repeat = Utils.findRequiredViewAsType(source, R.id.repeat, "field 'repeat'", TextInputEditText.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.topCropImageView, "field 'background'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", NextButton.class);
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    target.repeatPasswordLayout = Utils.findRequiredViewAsType(source, R.id.repeat_layout, "field 'repeatPasswordLayout'", CustomTextInputLayout.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'codeLayout'", CustomTextInputLayout.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws; the target is read into a local before the field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the activity holding no views after unbind.
    target.toolbar = null;
    target.backButton = null;
    target.title = null;
    target.progress = null;
    target.code = null;
    target.password = null;
    target.showPassword = null;
    target.repeat = null;
    target.background = null;
    target.next = null;
    target.repeatPasswordLayout = null;
    target.codeLayout = null;

    // Listeners are detached before the references are dropped, so the views stop pointing back to
    // the activity through the anonymous handlers.
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
    ((TextView) view2131296415).removeTextChangedListener(view2131296415TextWatcher);
    view2131296415TextWatcher = null;
    view2131296415 = null;
    view2131296845.setOnClickListener(null);
    view2131296845 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
  }
}
