/*
 * Handles sign-up. It reports whether a token is already stored, registers and then logs in with
 * the same credentials, and sends an email check to the server.
 */
package com.dravera.huntermap.model;

import android.text.TextUtils;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.CheckEmail;
import com.dravera.huntermap.api.entities.ProfileEntity;

import io.reactivex.Flowable;

public class RegisterModel extends BaseModel implements LCEModel<Boolean> {

    @Override
    public Flowable<Boolean> getData() {
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty token yields true.
        return Flowable.fromCallable(() -> !TextUtils.isEmpty(tokenManager.getToken()));
    }

    @Override
    public Flowable<Boolean> register(UserCredentials userCredentials) {
        // Login runs only after registration emits, and the emitted value is the login result; the
        // registration's own boolean is not used.
        return super.register(userCredentials).flatMap(aBoolean -> loginOAuth2(ProfileEntity.class, userCredentials));
    }

    public Flowable<Boolean> checkEmail(String email) {
        CheckEmail checkEmail = new CheckEmail();
        checkEmail.setUsername(email);
        return executeScript(checkEmail);
    }
}
