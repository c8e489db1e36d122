/*
 * Requests a password reset for an email set beforehand.
 */
package com.dravera.huntermap.model;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.scripts.RequestRestorePasswordScript;

import io.reactivex.Flowable;

public class ForgotPasswordModel extends BaseModel implements LCEModel<Boolean> {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The script is built when getData is called, so setEmail must come first; otherwise the
     * script gets a null email.
     */
    @Override
    public Flowable<Boolean> getData() {
        return executeScript(new RequestRestorePasswordScript(email));
    }
}
