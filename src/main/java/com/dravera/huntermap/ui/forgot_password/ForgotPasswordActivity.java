/*
 * Lets a user ask for a password reset by email. onCreate binds the layout's views,
 * bindToViewModel sets up live checking of the email field, and the next button sends the request
 * through the view model. The base LCEActivity passes the outcome to onDataReceived or onError and
 * shows getProgressView while it waits. A true result moves on to the reset screen and carries the
 * typed email along.
 */
package com.dravera.huntermap.ui.forgot_password;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.model.ForgotPasswordModel;
import com.dravera.huntermap.ui.reset_password.ResetPasswordActivity;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;
import com.dravera.huntermap.utils.ValidationUtils;
import com.dravera.huntermap.view_model.ForgotPasswordViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ForgotPasswordActivity extends LCEActivity<ForgotPasswordViewModel, ForgotPasswordModel, Boolean> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_back)
    ImageView backButton;

    @BindView(R.id.toolbar_title)
    TextView title;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.email_layout)
    CustomTextInputLayout emailLayout;

    @BindView(R.id.next)
    Button nextButton;

    @BindView(R.id.topCropImageView)
    ImageView background;

    @BindView(R.id.forgot_password_progress)
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();

        // Trimming on focus loss rewrites the text, which fires textChanges below, so the trimmed
        // value is checked again.
        addSubscription(RxView.focusChanges(email).subscribe(hasFocus -> {
            if (!hasFocus) email.setText(email.getText().toString().trim());
        }));

        // skip(1) drops the value RxBinding emits as soon as the subscription starts, so an
        // untouched field shows no error. debounce waits for 250 ms without typing and delivers on
        // the main thread, where the views may be changed.
        addSubscription(RxTextView.textChanges(email)
                .skip(1)
                .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(sequence -> {
                    boolean correctEmail = ValidationUtils.isCorrectEmail(sequence.toString());
                    if (correctEmail)
                        emailLayout.setError(null);
                    else
                        emailLayout.setError(getString(R.string.error_email));
                    nextButton.setEnabled(correctEmail && sequence.length() > 0);
                }));
    }

    @Override
    public void onDataReceived(Boolean isSuccess) {
        // A false result does nothing and leaves the user on this screen. The email is read again
        // from the field, not taken from the request.
        if (isSuccess)
            goToNextAndFinish(ResetPasswordActivity.getIntent(this, email.getText().toString()));
    }

    @Override
    public void onError(Throwable throwable) {
        // Every failure, whatever its cause, is shown as the unknown-email message under the
        // field.
        emailLayout.setError(getString(R.string.not_exist_email));
    }

    @Override
    protected View getProgressView() {
        return progress;
    }

    /**
     * Checks the address again at click time, because the debounced check may not yet have run on
     * the latest text.
     */
    @OnClick(R.id.next)
    public void onRestoreClick() {
        if (ValidationUtils.isCorrectEmail(email.getText().toString())) {
            getViewModel().sendRestorePasswordRequest(email.getText().toString());
            emailLayout.setError(null);
        } else {
            emailLayout.setError(getString(R.string.error_email));
        }
    }

    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        title.setText(R.string.forgot);
        // Posting delays the scroll until after layout, when getHeight is no longer zero.
        // Scrolling by the full height moves the view to its bottom end.
        scrollView.post(() -> scrollView.scrollTo(0, scrollView.getHeight()));
        changeStatusBarColor(R.color.login_background);
        background.setImageResource(R.drawable.restore_background);
    }
}
