/*
 * Attaches RegisterActivity's annotated view fields and its click and text-change handlers to
 * views found under a root, and detaches them in unbind. Views are looked up by layout id, and a
 * missing or wrongly typed view fails with a message naming the field or method. Every view that
 * gets a listener is also kept in a field here so unbind can remove that listener. The email text
 * watcher is kept as well so that exactly this watcher can be removed. unbind nulls target first,
 * so the binding can be cleared only once.
 */
package com.dravera.huntermap.ui.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;
import com.dravera.huntermap.ui.views.NextButton;
import com.dravera.huntermap.ui.views.PasswordTextInputEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Toolbar back view, kept for listener removal.
   */
  private View view2131296922;

  /**
   * The email watcher instance is kept so removeTextChangedListener can detach this exact object.
   */
  private TextWatcher view2131296482TextWatcher;

  private View view2131296482;

  /**
   * Kept views for the next button, the show-password toggle and the license container, in that
   * order; each has a click listener to detach in unbind.
   */
  private View view2131296704;

  private View view2131296845;

  private View view2131296406;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches the window's decor view, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks the type for
    // the field.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'backButton' and method 'onBackPressed'");
    target.backButton = Utils.castView(view, R.id.toolbar_back, "field 'backButton'", ImageView.class);
    view2131296922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'emailChanged'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", EditText.class);
    view2131296482 = view;
    // Only onTextChanged forwards to the activity. It fires for programmatic setText as well as
    // for typing.
    view2131296482TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.emailChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296482TextWatcher);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", PasswordTextInputEditText.class);
    target.repeat = Utils.findRequiredViewAsType(source, R.id.repeat, "field 'repeat'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onRegisterClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", NextButton.class);
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'showPassword'");
    target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", TextView.class);
    view2131296845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPassword();
      }
    });
    target.passwordState = Utils.findRequiredViewAsType(source, R.id.password_state, "field 'passwordState'", TextView.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", CustomTextInputLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", CustomTextInputLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.license, "field 'checkBox'", CheckBox.class);
    target.registerPolicy = Utils.findRequiredViewAsType(source, R.id.register_policy, "field 'registerPolicy'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.repeatLayout = Utils.findRequiredViewAsType(source, R.id.repeat_layout, "field 'repeatLayout'", CustomTextInputLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The activity has no field for this container; only this binding holds the view, for its
    // listener.
    view = Utils.findRequiredView(source, R.id.checkbox_container, "method 'onLicenseChanged'");
    view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLicenseChanged();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references stops the activity from holding views after unbind.
    target.title = null;
    target.backButton = null;
    target.toolbar = null;
    target.name = null;
    target.email = null;
    target.password = null;
    target.repeat = null;
    target.next = null;
    target.showPassword = null;
    target.passwordState = null;
    target.loginLayout = null;
    target.emailLayout = null;
    target.checkBox = null;
    target.registerPolicy = null;
    target.progressBar = null;
    target.repeatLayout = null;
    target.scrollView = null;

    // Each listener captures target, so it is detached before the reference is dropped; otherwise
    // the views would keep the activity reachable.
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
    ((TextView) view2131296482).removeTextChangedListener(view2131296482TextWatcher);
    view2131296482TextWatcher = null;
    view2131296482 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296845.setOnClickListener(null);
    view2131296845 = null;
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
  }
}
