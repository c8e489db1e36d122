/*
 * Connects ForgotPasswordActivity's annotated fields and click methods to the views of its layout,
 * and undoes this in unbind. The constructor finds each view by id, casts it to the field's type,
 * and installs listeners that send back and next clicks to onBackPressed and onRestoreClick. The
 * two clickable views are also kept in fields here, so that unbind can detach their listeners
 * after clearing the activity's fields.
 */
package com.dravera.huntermap.ui.forgot_password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View backButtonView;
  private View nextButtonView;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // When only the activity is given, the window's decor view is the root searched for ids, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The quoted text names the field and method in the error thrown when this id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'backButton' and method 'onBackPressed'");
    target.backButton = Utils.castView(view, R.id.toolbar_back, "field 'backButton'", ImageView.class);
    backButtonView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous bound
    // click has finished dispatching, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", CustomTextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'onRestoreClick'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestoreClick();
      }
    });
    target.background = Utils.findRequiredViewAsType(source, R.id.topCropImageView, "field 'background'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.forgot_password_progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Because target is cleared first, a second unbind throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backButton = null;
    target.title = null;
    target.scrollView = null;
    target.email = null;
    target.emailLayout = null;
    target.nextButton = null;
    target.background = null;
    target.progress = null;

    // Removing the listeners ends the anonymous classes' hold on the activity, so these views no
    // longer keep it reachable.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
