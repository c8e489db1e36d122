/*
 * Holds registration form state: password visibility, email validity, license checkbox and
 * password match. register chains an email-availability check into the actual registration, with
 * isProgress covering both calls.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.huntermap.model.RegisterModel;
import com.dravera.huntermap.utils.ValidationUtils;

import io.reactivex.Flowable;

public class RegisterViewModel extends LCEViewModel<RegisterModel, Boolean> {

    private Property<Boolean> isPasswordVisible = new Property<>(false);
    /**
     * Starts true, so the email is treated as correct until validateEmail or a taken email sets it
     * to false.
     */
    private Property<Boolean> isEmailCorrect = new Property<>(true);
    private Property<Boolean> isLicenseChecked = new Property<>(false);
    private Property<Boolean> isPasswordSimilar = new Property<>(true);

    public Property<Boolean> getIsPasswordVisible() {
        return isPasswordVisible;
    }

    public Property<Boolean> getIsEmailCorrect() {
        return isEmailCorrect;
    }

    public Property<Boolean> getIsLicenseChecked() {
        return isLicenseChecked;
    }

    public Property<Boolean> getIsPasswordSimilar() {
        return isPasswordSimilar;
    }

    public void changePasswordVisibility() {
        isPasswordVisible.setValue(!isPasswordVisible.getValue());
    }

    public void changeLicense() {
        isLicenseChecked.setValue(!isLicenseChecked.getValue());
    }

    public void register(final UserCredentials credentials) {
        // The flatMap acts as a gate: a free email passes a single true value on to register, so
        // registration runs only after the check.
        getModel().checkEmail(credentials.getUsername()).flatMap(isEmailFree -> {
            if (isEmailFree) {
                return Flowable.fromCallable(() -> true);
            } else {
                // For a taken email, the flag is set to false and the chain fails with a bare
                // Throwable. The register call is then skipped, and the subscriber from
                // createSubscriber receives the error.
                isEmailCorrect.setValue(false);
                return Flowable.error(new Throwable());
            }
        }).flatMap(aBoolean -> getModel().register(credentials))
                .doOnSubscribe(subscription -> isProgress.setValue(true))
                .doOnTerminate(() -> isProgress.setValue(false))
                .subscribe(createSubscriber());
    }

    /**
     * Flags a mismatch only when both fields are non-empty and differ. Otherwise it sets
     * isPasswordSimilar back to true.
     */
    public void checkPasswords(String password, String repeatPassword) {
        // For example, "abc" and "abd" give false, while "abc" and "" give true because one side
        // is empty.
        if (!password.equals(repeatPassword) && !password.equals("") && !repeatPassword.equals("")){
            isPasswordSimilar.setValue(false);
        } else {
            isPasswordSimilar.setValue(true);
        }
    }

    public void validateEmail(String email) {
        // The same flag is also cleared by register when the email is taken, so it covers both
        // format and availability.
        isEmailCorrect.setValue(ValidationUtils.isCorrectEmail(email));
    }

    public void openConfidencePolicy() {
    }

}
