/*
 * Holds reset-password form flags and sends the reset request. The email, code and new password
 * are stored on the model, then getData is subscribed on the main thread with isProgress true
 * while it runs.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.model.ResetPasswordModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ResetPasswordViewModel extends LCEViewModel<ResetPasswordModel, Boolean> {

    private Property<Boolean> isPasswordVisible = new Property<>(false);
    private Property<Boolean> isPasswordSimilar = new Property<>(true);
    private Property<Boolean> isCodeCorrect = new Property<>(true);

    public Property<Boolean> getIsPasswordVisible() {
        return isPasswordVisible;
    }

    public Property<Boolean> getIsPasswordSimilar() {
        return isPasswordSimilar;
    }

    public Property<Boolean> getIsCodeCorrect() {
        return isCodeCorrect;
    }

    /**
     * An empty field counts as similar. For example, "abc" and "" give true, while "abc" and "abd"
     * give false. The stored flag is returned so a caller can branch on it directly.
     */
    public Boolean checkPasswords(CharSequence pass, CharSequence repeat) {
        if (!pass.toString().equals(repeat.toString()) && !pass.toString().isEmpty() && !repeat.toString().isEmpty()) {
            isPasswordSimilar.setValue(false);
        } else {
            isPasswordSimilar.setValue(true);
        }
        return isPasswordSimilar.getValue();
    }

    public void changePasswordVisibility() {
        isPasswordVisible.setValue(!isPasswordVisible.getValue());
    }

    public void requestChangePassword(String username, String code, String password) {
        // The three inputs reach the model only through these setters, and all three are made
        // before getData is subscribed.
        getModel().setEmail(username);
        getModel().setCode(code);
        getModel().setPassword(password);
        getModel().getData().observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> isProgress.setValue(true))
                .doOnTerminate(() -> isProgress.setValue(false))
                .subscribe(createSubscriber());
    }
}
