/*
 * Registration screen that collects a name, an email, a password with its repeat, and license
 * consent, checks them as the user types, and sends credentials to RegisterViewModel.
 * bindToViewModel connects text, focus and check streams from the fields to the UI: the next
 * button's enabled state, the repeat-mismatch error and debounced email validation. It also
 * subscribes to the view model's email, password-visibility and license streams. Taps on the
 * show-password toggle and the license container go to the view model, which emits the new state
 * back to changePasswordVisibility and setLicenseChecked. A true result in onDataReceived opens
 * the main screen.
 */
package com.dravera.huntermap.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.huntermap.R;
import com.dravera.huntermap.model.RegisterModel;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;
import com.dravera.huntermap.ui.views.NextButton;
import com.dravera.huntermap.ui.views.PasswordTextInputEditText;
import com.dravera.huntermap.utils.ValidationUtils;
import com.dravera.huntermap.view_model.RegisterViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends LCEActivity<RegisterViewModel, RegisterModel, Boolean> {

    public static final int PASSWORD_LENGTH = 1;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_back) ImageView backButton;
    @BindView(R.id.toolbar_title) TextView title;
    @BindView(R.id.progress_bar) ProgressBar progressBar;

    @BindView(R.id.name) EditText name;
    @BindView(R.id.email) EditText email;
    @BindView(R.id.password) PasswordTextInputEditText password;
    @BindView(R.id.repeat) EditText repeat;
    @BindView(R.id.next) NextButton next;
    @BindView(R.id.show_password) TextView showPassword;
    @BindView(R.id.password_state) TextView passwordState;
    @BindView(R.id.login_layout) CustomTextInputLayout loginLayout;
    @BindView(R.id.email_layout) CustomTextInputLayout emailLayout;
    @BindView(R.id.repeat_layout) CustomTextInputLayout repeatLayout;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.license) CheckBox checkBox;
    @BindView(R.id.register_policy) TextView registerPolicy;

    /**
     * Maps each strength level to a label and colour. NONE only clears the text and leaves the
     * previous colour set.
     */
    private PasswordTextInputEditText.OnStateChangedListener stateChangedListener =
            new PasswordTextInputEditText.OnStateChangedListener() {
        @Override
        public void onStateChanged(PasswordTextInputEditText.PasswordState state) {
            switch (state) {
                case NONE:
                    passwordState.setText("");
                    break;
                case WEAK:
                    passwordState.setText(R.string.state_weak);
                    passwordState.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.state_red));
                    break;
                case MEDIUM:
                    passwordState.setText(R.string.state_medium);
                    passwordState.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.state_orange));
                    break;
                case STRONG:
                    passwordState.setText(R.string.state_strong);
                    passwordState.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.state_green));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // The show-password toggle is hidden on API 21 and 22 before initViews runs.
        hideHideButtonIfLollipop();
        initViews();
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();

        // Trims surrounding spaces from the name when the field loses focus, so the value sent on
        // register has them removed.
        addSubscription(RxView.focusChanges(name)
                .subscribe(hasFocus -> {
                    if (!hasFocus) {
                        name.setText(name.getText().toString().trim());
                    }
                }));

        // On focus loss the email is trimmed. On focus gain the text is set again and the cursor
        // is moved to its end.
        addSubscription(RxView.focusChanges(email)
                .subscribe(hasFocus -> {
                    if (!hasFocus) {
                        email.setText(email.getText().toString().trim());
                    } else {
                        email.setText(email.getText());
                        email.setSelection(email.getText().length());
                    }
                }));

        addSubscription(RxView.clicks(registerPolicy)
                .subscribe(o -> {
                    // Opens the privacy policy page with an ACTION_VIEW intent, which is handled
                    // by whatever app can show the web address.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy-policy"));
                    startActivity(browserIntent);
                }));

        // combineLatest emits only after every source has emitted once. Each text stream's first
        // emission, the field's current value, is dropped by skip(1), while the checkbox stream's
        // is kept. The next button therefore changes state only after all four text fields have
        // each been edited at least once. Example: editing only name and email leaves the button
        // as it was.
        addSubscription(
                Observable.combineLatest(
                        RxTextView.textChanges(name).skip(1),
                        RxTextView.textChanges(email).skip(1),
                        RxTextView.textChanges(password).skip(1),
                        RxTextView.textChanges(repeat).skip(1),
                        RxCompoundButton.checkedChanges(checkBox),
                        this::checkFieldsValid)
                        .subscribe(licenseChecked -> next.setEnabled(licenseChecked)));

        // Each field waits 250 ms without typing before it emits, and the first debounced value is
        // dropped. isPasswordsSimilar runs mainly to set or clear the repeat error. The subscriber
        // then passes the current raw texts of both fields to the view model, whatever the boolean
        // is.
        addSubscription(
                Observable.combineLatest(
                        RxTextView.textChanges(password)
                                .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).skip(1),
                        RxTextView.textChanges(repeat)
                                .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).skip(1),
                        this::isPasswordsSimilar)
                        .subscribe(similar -> getViewModel().checkPasswords(
                                this.password.getText().toString(),
                                this.repeat.getText().toString())));

        // Validation runs in the view model 250 ms after typing stops. Its verdict comes back
        // through getIsEmailCorrect to setEmailCorrect.
        addSubscription(
                RxTextView.textChanges(email)
                        .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).skip(1)
                        .subscribe(csq -> getViewModel().validateEmail(csq.toString())));

        addSubscription(getViewModel().getIsEmailCorrect()
                .subscribe(this::setEmailCorrect));

        addSubscription(getViewModel().getIsPasswordVisible()
                .subscribe(this::changePasswordVisibility));

        addSubscription(getViewModel().getIsLicenseChecked()
                .subscribe(this::setLicenseChecked));
    }

    @Override
    public void onDataReceived(Boolean register) {
        // A false result does nothing here, and the user stays on the form.
        if (register) {
            showToast(getString(R.string.register_success));
            startNextScreen();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        showToast(R.string.error);
    }

    @Override
    protected View getProgressView() {
        return progressBar;
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        title.setText(R.string.register);
        password.setStateChangeListener(stateChangedListener);
    }

    private void hideHideButtonIfLollipop() {
        // INVISIBLE keeps the toggle's layout space, so neighbouring views do not shift.
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            showPassword.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false at the first failing rule, in this order: empty name, empty password, empty
     * repeat, mismatch, invalid email, unchecked license. Example: name "a", password "x1", repeat
     * "x2" stops at the mismatch check, before the email is looked at.
     */
    private boolean checkFieldsValid(CharSequence name,
                                     CharSequence email,
                                     CharSequence password,
                                     CharSequence repeat,
                                     Boolean isLicenseChecked) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            return false;
        }

        if (TextUtils.isEmpty(repeat)) {
            return false;
        }

        if (!password.toString().equals(repeat.toString())) {
            return false;
        }

        if (!(ValidationUtils.isCorrectEmail(email.toString()))) {
            return false;
        }

        if (!isLicenseChecked) {
            return false;
        }

        return true;
    }

    @OnClick(R.id.next)
    public void onRegisterClick() {
        // Values are read from the views at tap time. The name and email have been trimmed only if
        // their fields lost focus first.
        UserCredentials credentials =
                new UserCredentials(email.getText().toString(),
                        password.getText().toString(),
                        name.getText().toString(),
                        checkBox.isChecked());
        getViewModel().register(credentials);
    }

    @OnClick(R.id.toolbar_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.show_password)
    public void showPassword() {
        getViewModel().changePasswordVisibility();
    }

    /**
     * Taps on the container only ask the view model to toggle the license. The checkbox is updated
     * when getIsLicenseChecked emits.
     */
    @OnClick(R.id.checkbox_container)
    public void onLicenseChanged() {
        getViewModel().changeLicense();
    }

    /**
     * Swapping the transformation method can move the cursor, so each field's selection end is
     * saved first and restored afterwards. Both branches do this for both fields.
     */
    private void changePasswordVisibility(Boolean visibility) {
        if (visibility) {
            int passPosition = password.getSelectionEnd();
            int repeatPosition = repeat.getSelectionEnd();
            // A null transformation shows the characters as typed.
            password.setTransformationMethod(null);
            repeat.setTransformationMethod(null);
            showPassword.setText(R.string.hide_pass);
            password.setSelection(passPosition);
            repeat.setSelection(repeatPosition);
        } else {
            int passPosition = password.getSelectionEnd();
            int repeatPosition = repeat.getSelectionEnd();
            password.setTransformationMethod(new PasswordTransformationMethod());
            repeat.setTransformationMethod(new PasswordTransformationMethod());
            showPassword.setText(R.string.show_pass);
            password.setSelection(passPosition);
            repeat.setSelection(repeatPosition);
        }
    }

    private void startNextScreen() {
        startWithAnimation(MainScreenActivity.class);
    }

    private void setEmailCorrect(Boolean correct) {
        if (correct) {
            emailLayout.setError(null);
        } else {
            emailLayout.setError(getString(R.string.error_email));
        }
    }

    /**
     * Runs on every text change, including ones made by the focus handler. It can only clear the
     * error, and only when the last verdict was correct; errors are set by the debounced
     * validation path.
     */
    @OnTextChanged(R.id.email)
    public void emailChanged() {
        if (getViewModel().getIsEmailCorrect().getValue()) {
            emailLayout.setError(null);
        }
    }

    /**
     * The mismatch error appears only when both fields are non-empty and differ, but the return
     * value is plain equality. Example: "abc" with "" shows no error and returns false; two empty
     * fields return true.
     */
    private Boolean isPasswordsSimilar(CharSequence password, CharSequence repeat) {
        if (!password.toString().equals(repeat.toString())
                && !password.toString().isEmpty()
                && !repeat.toString().isEmpty()) {
            repeatLayout.setError(getString(R.string.not_match));
        } else {
            repeatLayout.setError(null);
        }

        return password.toString().equals(repeat.toString());
    }

    private void setLicenseChecked(Boolean checked) {
        checkBox.setChecked(checked);
    }
}
