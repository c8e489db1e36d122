/*
 * Connects a LoginActivity to its layout. The constructor finds each required view by id, casts it
 * into the activity's fields, and attaches click listeners and text watchers that call back into
 * the activity. The binding keeps its own reference to each view that got a listener, so unbind
 * can detach them later. unbind then clears the activity's fields and its own references.
 */
package com.dravera.huntermap.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;

/**
 * Binds the views of a LoginActivity, its clicks and the text watchers of the two input fields.
 * unbind() undoes this and may be called only once.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private LoginActivity target;

  /**
   * These fields keep the views that received a listener or watcher, because unbind needs to reach
   * them after the activity's fields are cleared.
   */
  private View showPasswordView;

  private View toolbarBackView;

  private View nextView;

  private View passwordView;

  /**
   * Watchers are stored because removing one needs the same instance that was added.
   */
  private TextWatcher passwordViewTextWatcher;

  private View loginView;

  private TextWatcher loginViewTextWatcher;

  private View loginSocialView;

  private View registrationContainerView;

  private View forgotPasswordView;

  /**
   * Convenience form for binding straight to the activity's window.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the view tree searched for each id.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text
    // names the field or method in that error.
    view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'showPassword'");
    target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", TextView.class);
    showPasswordView = view;
    // DebouncingOnClickListener filters repeated taps arriving in quick succession, so a rapid
    // double tap does not call showPassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'backButton' and method 'onBackPressed'");
    target.backButton = Utils.castView(view, R.id.toolbar_back, "field 'backButton'", ImageView.class);
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // Views with no listener are found and cast in one step and need no stored reference.
    target.background = Utils.findRequiredViewAsType(source, R.id.topCropImageView, "field 'background'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The submit field and its click handler share one lookup, so the cast and the listener act on
    // the same view.
    view = Utils.findRequiredView(source, R.id.next, "field 'submit' and method 'onLoginClick'");
    target.submit = Utils.castView(view, R.id.next, "field 'submit'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other click handlers, the login click receives the tapped view.
        target.onLoginClick(p0);
      }
    });
    target.loginContainer = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'loginContainer'", RelativeLayout.class);
    // password is cast to AppCompatEditText while login below is cast to a plain EditText, so each
    // activity field's type must match its view.
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'onTextChanged'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", AppCompatEditText.class);
    passwordView = view;
    // Only onTextChanged forwards to the activity; the other two callbacks are empty.
    passwordViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordViewTextWatcher);
    // The login field shares the same activity method as the password field, so a change in either
    // field calls onTextChanged.
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onTextChanged'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", EditText.class);
    loginView = view;
    loginViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(loginViewTextWatcher);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", CustomTextInputLayout.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", CustomTextInputLayout.class);
    // Social login, registration and forgot-password have no activity field, only a click handler.
    view = Utils.findRequiredView(source, R.id.login_social, "method 'onLoginSocial'");
    loginSocialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginSocial(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_container, "method 'openRegistrationActivity'");
    registrationContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRegistrationActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPasswordClick'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first, so the field can be nulled before the views are cleared.
    LoginActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a later call fails the check above.
    this.target = null;

    // Nulling the activity's fields keeps it from holding views after unbinding.
    target.showPassword = null;
    target.backButton = null;
    target.background = null;
    target.toolbar = null;
    target.title = null;
    target.scrollView = null;
    target.submit = null;
    target.loginContainer = null;
    target.password = null;
    target.login = null;
    target.progressBar = null;
    target.passwordLayout = null;
    target.loginLayout = null;

    // Detaching the listeners drops the views' references back to the activity.
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordViewTextWatcher);
    passwordViewTextWatcher = null;
    passwordView = null;
    ((TextView) loginView).removeTextChangedListener(loginViewTextWatcher);
    loginViewTextWatcher = null;
    loginView = null;
    // The last three views had no activity field, so only the stored copies are cleared.
    loginSocialView.setOnClickListener(null);
    loginSocialView = null;
    registrationContainerView.setOnClickListener(null);
    registrationContainerView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
