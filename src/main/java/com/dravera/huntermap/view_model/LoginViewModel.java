/*
 * Handles sign-in with a login and password, or through a social network, and also toggles
 * password visibility. The result of either path is stored in the inherited data property, and the
 * progress flag is on while a request runs. Errors from the password path go through the base
 * class subscriber, while errors from the social path go to their own action.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.apifactory.api.auth.SocialNetworkType;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.model.LoginModel;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LoginViewModel extends LCEViewModel<LoginModel, Boolean> {

    private Property<Boolean> isPasswordVisible = new Property<>(false);
    private Action<Throwable> errorLoginViaSocial = new Action<>();

    public Property<Boolean> getIsPasswordVisible() {
        return isPasswordVisible;
    }

    public Action<Throwable> getErrorLoginViaSocial() {
        return errorLoginViaSocial;
    }

    public void changePasswordVisibility() {
        isPasswordVisible.setValue(!isPasswordVisible.getValue());
    }

    public void login(String login, String password) {
        // Both arguments must be non-null; if either is empty, no request is made and no error is
        // reported.
        if (!password.equals("") && !login.equals("")) {
            model.loginOAuth2(ProfileEntity.class, new UserCredentials(login, password))
                    .doOnSubscribe(subscription -> isProgress.setValue(true))
                    .doOnTerminate(() -> isProgress.setValue(false))
                    .subscribe(createSubscriber());
        }
    }

    public void authSocial(String id, String name, SocialNetworkType socialNetworkType) {
        // Social credentials carry only the network-side id and the display name, with no
        // password.
        UserCredentials userCredentials1 = new UserCredentials(id);
        userCredentials1.setName(name);
        getModel().loginViaSocial(ProfileEntity.class, userCredentials1, socialNetworkType)
                .doOnSubscribe(subscription -> isProgress.setValue(true))
                .doOnTerminate(() -> isProgress.setValue(false))
                .doOnComplete(() -> getModel().setLoginViaSocial())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        data.setValue(aBoolean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Social login failures go here instead of errorAction, so the view can
                        // handle them apart from other errors.
                        errorLoginViaSocial.accept(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
