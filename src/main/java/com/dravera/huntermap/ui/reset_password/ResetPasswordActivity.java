/*
 * Collects a reset code and a new password for the email passed in the launch intent, and submits
 * them through ResetPasswordViewModel. onCreate binds the views, reads the email and sets up the
 * toolbar, while bindToViewModel wires the reactive streams. All three fields together drive the
 * next button's enabled state, and the debounced password fields feed the view model's check whose
 * similarity result sets the repeat field's error. A visibility stream toggles masking of both
 * password fields. The submission outcome arrives in onDataReceived, where true opens the main
 * screen, or in onError, which marks the code as wrong until the code is edited again.
 */
package com.dravera.huntermap.ui.reset_password;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputEditText;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.model.ResetPasswordModel;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;
import com.dravera.huntermap.ui.views.NextButton;
import com.dravera.huntermap.ui.views.PasswordTextInputEditText;
import com.dravera.huntermap.view_model.ResetPasswordViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ResetPasswordActivity extends LCEActivity<ResetPasswordViewModel, ResetPasswordModel, Boolean> {

	/**
	 * Extra key under which getIntent stores the email and onCreate reads it back.
	 */
	public static final String BUNDLE_EMAIL = "bundle_email";

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.toolbar_back)
	ImageView backButton;
	@BindView(R.id.toolbar_title)
	TextView title;
	@BindView(R.id.reset_password_progress)
	ProgressBar progress;
	@BindView(R.id.code)
	TextInputEditText code;
	@BindView(R.id.password)
	PasswordTextInputEditText password;
	@BindView(R.id.show_password)
	TextView showPassword;
	@BindView(R.id.repeat)
	TextInputEditText repeat;
	@BindView(R.id.topCropImageView)
	ImageView background;
	@BindView(R.id.next)
	NextButton next;
	@BindView(R.id.repeat_layout)
	CustomTextInputLayout repeatPasswordLayout;
	@BindView(R.id.code_layout)
	CustomTextInputLayout codeLayout;

	/**
	 * Email from the launching intent, sent unchanged with every change request.
	 */
	private String email;

	/**
	 * Builds the intent this screen expects; onCreate calls getExtras on the launch intent, so the
	 * screen must be started with extras carrying BUNDLE_EMAIL.
	 */
	public static Intent getIntent(Context context, String email) {
		Intent intent = new Intent(context, ResetPasswordActivity.class);
		intent.putExtra(BUNDLE_EMAIL, email);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_password);
		// Binding must precede the next two calls, which both touch bound views.
		ButterKnife.bind(this);
		email = getIntent().getExtras().getString(BUNDLE_EMAIL);
		hideHideButtonIfLollipop();
		initViews();
	}

	@Override
	public void bindToViewModel() {
		super.bindToViewModel();

		// When the code field loses focus its text is replaced by the trimmed form, which also
		// fires codeChanged; onNextClicked trims again in any case.
		RxView.focusChanges(code).subscribe(hasFocus -> {
			if (!hasFocus) {
				code.setText(code.getText().toString().trim());
			}
		});

		// RxTextView.textChanges emits the current text on subscribe, so combineLatest sets the
		// button state at once and again after every edit of any field.
		addSubscription(Observable.combineLatest(
				RxTextView.textChanges(code), RxTextView.textChanges(password), RxTextView.textChanges(repeat),
				(code, password, repeat) -> checkFieldsValid(code, password, repeat))
				.subscribe(next::setEnabled));

		addSubscription(getViewModel().getIsPasswordSimilar()
				.subscribe(this::isPasswordsSimilar));

		// Each field is debounced by 250 ms on the main thread, and skip(1) drops the initial
		// text, so checkPasswords first runs only after both fields have been edited; the
		// combiner's return value is dropped by the empty subscribe.
		addSubscription(Observable.combineLatest(RxTextView.textChanges(password)
						.debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
						.skip(1),
				RxTextView.textChanges(repeat)
						.debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
						.skip(1),
				(password, repeat) ->
						getViewModel().checkPasswords(password, repeat)
		).subscribe());

		addSubscription(getViewModel().getIsPasswordVisible()
				.subscribe(this::changePasswordVisibility));
	}

	@Override
	public void onDataReceived(Boolean data) {
		// Only true navigates; false leaves the screen as it is.
		if (data) {
			goToNextAndFinish(MainScreenActivity.class);
			showToast(R.string.success_changed);
		}
	}

	@Override
	public void onError(Throwable throwable) {
		// Every error, whatever its cause, is shown as a wrong code on the code field.
		codeLayout.setError(getString(R.string.wrong_code));
	}

	@OnClick(R.id.next)
	public void onNextClicked() {
		// The code is trimmed but the password is sent exactly as typed, spaces included.
		getViewModel().requestChangePassword(email, code.getText().toString().trim(), password.getText().toString());
	}

	/**
	 * The toolbar back arrow runs the same back navigation as the system button.
	 */
	@Override
	@OnClick(R.id.toolbar_back)
	public void onBackPressed() {
		super.onBackPressed();
	}

	@OnClick (R.id.show_password)
	public void showPassword() {
		getViewModel().changePasswordVisibility();
	}

	@Override
	protected View getProgressView() {
		return progress;
	}

	@OnTextChanged (R.id.code)
    public void codeChanged() {
        // Clears the wrong-code error from onError as soon as the code changes.
        codeLayout.setError(null);
    }

    /**
     * Swapping the transformation method can move the cursor, so each field's selection end is
     * saved first and restored after; null shows plain text, a new PasswordTransformationMethod
     * masks it again, and the label switches between hide and show.
     */
    private void changePasswordVisibility(boolean visible) {
		if (visible) {
			int passwordPosition = password.getSelectionEnd();
			int repeatPosition = repeat.getSelectionEnd();

			password.setTransformationMethod(null);
			repeat.setTransformationMethod(null);

			showPassword.setText(R.string.hide_pass);

            password.setSelection(passwordPosition);
            repeat.setSelection(repeatPosition);
        } else {

			int passwordPosition = password.getSelectionEnd();
			int repeatPosition = repeat.getSelectionEnd();

            password.setTransformationMethod(new PasswordTransformationMethod());
            repeat.setTransformationMethod(new PasswordTransformationMethod());
            showPassword.setText(R.string.show_pass);

            password.setSelection(passwordPosition);
            repeat.setSelection(repeatPosition);
        }
    }

	/**
	 * Valid means a code of exactly 4 characters after trimming and two non-empty, equal
	 * passwords. For example "1234", "abc", "abc" passes, while "123" fails.
	 */
	private boolean checkFieldsValid(CharSequence code, CharSequence password, CharSequence repeat) {
		if (TextUtils.isEmpty(code))
	        return false;
	    if (code.toString().trim().length() != 4)
	        return false;
	    if (TextUtils.isEmpty(password))
	        return false;
	    if (TextUtils.isEmpty(repeat))
	        return false;
	    if (!password.toString().equals(repeat.toString()))
	        return false;
	    return true;
    }

    /**
     * On API 21 and 22 only, the show/hide label becomes invisible, which keeps its layout space
     * but leaves nothing to tap.
     */
    private void hideHideButtonIfLollipop() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
            showPassword.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        title.setText(R.string.forgot);
        background.setImageResource(R.drawable.restore_background);
    }

	/**
	 * A null error clears the message on the repeat field; false shows the mismatch text.
	 */
	private Boolean isPasswordsSimilar(Boolean isSimilar){
		if (isSimilar){
			repeatPasswordLayout.setError(null);
		}else{
			repeatPasswordLayout.setError(getString(R.string.passwords_are_not_simmilar));
		}
		return isSimilar;
	}
}
