/*
 * Runs the email/password sign-in form and the social sign-in entry point. Debounced text streams
 * enable the submit button, while typing clears the error state. Submitting calls the view model's
 * login, and the Boolean result comes back through onDataReceived or onError. Facebook, VK and OK
 * sign-ins each fetch a token, and where available a display name. All three end in
 * onLoginRequest, which closes the bottom sheet and calls authSocial. onActivityResult hands SDK
 * results back to each library so that their callbacks here fire.
 */
package com.dravera.huntermap.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.apifactory.api.auth.SocialNetworkType;
import com.dravera.huntermap.R;
import com.dravera.huntermap.model.LoginModel;
import com.dravera.huntermap.ui.forgot_password.ForgotPasswordActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.register.RegisterActivity;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;
import com.dravera.huntermap.view_model.LoginViewModel;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;

/**
 * Implements the callback interfaces of three SDKs, so onError is overloaded per library, plus the
 * LCE onError(Throwable).
 */
public class LoginActivity extends LCEActivity<LoginViewModel, LoginModel, Boolean> implements VKCallback<VKAccessToken>, OkListener, FacebookCallback<LoginResult> {
    /**
     * Created with the activity so it exists both when the bottom sheet registers the Facebook
     * callback and when onActivityResult passes results to it.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    @BindView(R.id.show_password)
    TextView showPassword;
    @BindView(R.id.toolbar_back)
    ImageView backButton;
    @BindView(R.id.topCropImageView)
    ImageView background;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView title;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.next)
    Button submit;
    @BindView(R.id.login_container)
    RelativeLayout loginContainer;
    @BindView(R.id.password)
    AppCompatEditText password;
    @BindView(R.id.login)
    EditText login;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.password_layout)
    CustomTextInputLayout passwordLayout;
    @BindView(R.id.login_layout)
    CustomTextInputLayout loginLayout;

    private LoginSocialBottomSheetFragment bottomSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        hideHideButtonIfLollipop();
        initViews();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // If the container takes focus from the login field, the focus subscription in
        // bindToViewModel trims the login text.
        loginContainer.requestFocus();
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindToViewModel() {
        super.bindToViewModel();

        LoginActivity context = this;

        // textChanges emits the current text on subscription, and skip(1) drops that first value.
        // Debouncing by 250 ms on the main thread evaluates a field only after typing pauses.
        Observable<CharSequence> loginFieldObservable = RxTextView.textChanges(login).debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).skip(1);
        Observable<CharSequence> passwordFieldObservable = RxTextView.textChanges(password).debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).skip(1);

        // combineLatest emits only after both streams have emitted once, so submit is first
        // updated by this stream only after both fields have been edited. Until then onTextChanged
        // drives it.
        addSubscription(Observable.combineLatest(loginFieldObservable, passwordFieldObservable, context::checkFieldsValid)
                .subscribe(fieldsValid -> submit.setEnabled(fieldsValid)));
        addSubscription(RxView.focusChanges(login).subscribe(v -> {
            if (!v) {
                // Runs on focus loss only, so the login text is not rewritten while the user
                // types.
                login.setText(login.getText().toString().trim());
            }
        }));

        // The view model owns the visibility flag. A click on showPassword asks it to toggle, and
        // the new value arrives here.
        addSubscription(getViewModel().getIsPasswordVisible().subscribe(isVisible -> context.changePasswordVisibility(isVisible)));

        addSubscription(getViewModel().getErrorLoginViaSocial().subscribe(error -> context.onErrorViaSocial(error)));
    }

    private void onErrorViaSocial(Throwable throwable) {
        showToast(R.string.error_social);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each SDK recognises only its own request codes, so results are offered in turn. Facebook
        // returns true when it handled the result, VK likewise, OK is checked by request code, and
        // the base class gets whatever none claimed.
        if (mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (Odnoklassniki.getInstance().isActivityRequestOAuth(requestCode)) {
            Odnoklassniki.getInstance().onAuthActivityResult(requestCode, resultCode, data, this);
        } else if (Odnoklassniki.getInstance().isActivityRequestViral(requestCode)) {
            Odnoklassniki.getInstance().onActivityResultResult(requestCode, resultCode, data, this);
        } else if (VKSdk.onActivityResult(requestCode, resultCode, data, this)) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void hideHideButtonIfLollipop() {
        // Covers API 21 and 22. INVISIBLE keeps the toggle's space in the layout.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            showPassword.setVisibility(View.INVISIBLE);
        }
    }

    private Boolean checkFieldsValid(CharSequence login, CharSequence password) {
        passwordLayout.setError("");
        boolean fieldsValid = true;

        // Valid means both fields are non-empty; no format is checked.
        if (TextUtils.isEmpty(password) || password.length() < 1) {
            fieldsValid = false;
        }
        if (login.toString().isEmpty()) {
            fieldsValid = false;
        }

        onChangeLoginStatus(fieldsValid);

        return fieldsValid;
    }

    private void onChangeLoginStatus(boolean fieldsValid) {
        // The error is shown only when the fields are judged invalid while both current texts are
        // non-empty. Otherwise both errors are cleared. The single space puts the login field in
        // its error state without a second message.
        if (!fieldsValid && !password.getText().toString().isEmpty() && !login.getText().toString().isEmpty()) {
            passwordLayout.setError(getString(R.string.email_or_pass_wrong));
            loginLayout.setError(" ");
        } else {
            passwordLayout.setError(null);
            loginLayout.setError(null);
        }
    }

    @Override
    protected void onDataReceived(Boolean data) {
        // A false result leaves the screen unchanged.
        if (data) {
            showToast(getString(R.string.login_success));
            startNextScreen();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Every login failure is shown as wrong credentials, and a social-login sheet still open
        // is hidden.
        loginLayout.setError(" ");
        passwordLayout.setError(getString(R.string.email_or_pass_wrong));
        closeBottomSheet();
    }

    @Override
    protected View getProgressView() {
        return progressBar;
    }

    @OnClick(R.id.next)
    public void onLoginClick(View v) {
        if (checkFields()) {
            // Both values are trimmed before sending, and the keyboard is hidden after the request
            // starts.
            viewModel.login(login.getText().toString().trim(), password.getText().toString().trim());
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @OnTextChanged(value = {R.id.login, R.id.password}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged() {
        loginLayout.setError(null);
        passwordLayout.setError(null);
        // Disables submit at once when a field is emptied, without waiting for the debounced
        // streams.
        if (login.getText().toString().isEmpty() || password.getText().toString().isEmpty()) {
            submit.setEnabled(false);
        } else {
            if (checkFieldsValid(login.getText(), password.getText()))
                submit.setEnabled(true);
        }
    }

    @OnClick(R.id.login_social)
    public void onLoginSocial(View v) {
        // A new sheet is created on each click, and this field tracks only the latest one for
        // closeBottomSheet.
        bottomSheet = new LoginSocialBottomSheetFragment();
        bottomSheet.setFacebookCallback(mCallbackManager, this);
        bottomSheet.show(getSupportFragmentManager(), "LOGIN_SOCIAL");
    }

    private boolean checkFields() {
        return checkFieldsValid(login.getText(), password.getText());
    }

    private void startNextScreen() {
        // finish removes the login screen, so back from the main screen does not return to it.
        startActivity(new Intent(this, MainScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        backButton.setVisibility(View.VISIBLE);
        title.setText(R.string.authorization);
        // Posted so the scroll happens after layout, when the height is known. The scroll position
        // is clamped to the bottom of the content.
        scrollView.post(() -> scrollView.scrollTo(0, scrollView.getHeight()));
        background.setImageResource(R.drawable.login_background);
        changeStatusBarColor(R.color.login_background);
        password.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Done action submits the form the same way as the next button.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLoginClick(v);
                return true;
            }
            return false;
        });
    }

    private void changePasswordVisibility(Boolean isShowing) {
        if (isShowing) {
            // Changing the transformation method moves the cursor, so the selection end is saved
            // and put back.
            int position = password.getSelectionEnd();
            password.setTransformationMethod(null);
            showPassword.setText(R.string.hide_pass);
            password.setSelection(position);
        } else {
            int position = password.getSelectionEnd();
            password.setTransformationMethod(new PasswordTransformationMethod());
            showPassword.setText(R.string.show_pass);
            password.setSelection(position);
        }
    }

    @OnClick(R.id.show_password)
    public void showPassword() {
        getViewModel().changePasswordVisibility();
    }

    @OnClick(R.id.registration_container)
    public void openRegistrationActivity() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @OnClick(R.id.forgot_password)
    public void onForgotPasswordClick() {
        openScreen(ForgotPasswordActivity.class);
    }

    @Override
    @OnClick(R.id.toolbar_back)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onError(FacebookException error) {
    }

    /**
     * Shared end of all three social flows. The name may be empty when it could not be read.
     */
    public void onLoginRequest(String token, String name, SocialNetworkType type) {
        closeBottomSheet();
        getViewModel().authSocial(token, name, type);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The Graph "me" request asks only for first and last name. The token is passed on when
        // the asynchronous callback completes.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {
                String name;
                try {
                    // A missing field leaves the name empty, and sign-in still goes ahead.
                    name = json.getString("first_name") + " " + json.getString("last_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                    name = "";
                }
                onLoginRequest(loginResult.getAccessToken().getToken(), name, SocialNetworkType.FB);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name, last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(VKError error) {
    }

    @Override
    public void onResult(VKAccessToken token) {
        // Requests the current VK user's first and last name, then continues with the token from
        // this callback.
        VKApi.users().get(VKParameters.from("fields", "first_name, last_name")).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                String name;
                try {
                    // Any failure, including a wrong model type or an empty list, leaves the name
                    // empty, and sign-in still goes ahead.
                    List<VKApiUserFull> jsonArr = (VKList<VKApiUserFull>) response.parsedModel;
                    VKApiUserFull user = jsonArr.get(0);
                    name = user.first_name + " " + user.last_name;
                } catch (Exception e) {
                    e.printStackTrace();
                    name = "";
                }
                onLoginRequest(token.accessToken, name, SocialNetworkType.VK);
            }
        });
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // OK supplies only the token here, so no name is sent.
            onLoginRequest(json.getString("access_token"), "", SocialNetworkType.OK);
        } catch (JSONException e) {
            // A JSONException matches the onError(Throwable) overload, so it shows the credential
            // error and hides the sheet.
            onError(e);
        }
    }

    @Override
    public void onError(String error) {
    }

    private void closeBottomSheet() {
        // Does nothing unless a sheet was opened and has a behavior. Otherwise the sheet is hidden
        // on the next layout pass, and the listener removes itself so it fires once.
        if (bottomSheet != null && bottomSheet.getBehavior() != null)
            submit.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    submit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    bottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                                }
                            });
    }
}
