package com.dravera.huntermap.model;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.scripts.RequestRestorePasswordScript;

import io.reactivex.Flowable;

/**
 * Second step of restoring a password: sends the e-mail, the code from the letter and the new
 * password to the same reset_password script that ForgotPasswordModel calls with the e-mail only.
 */
public class ResetPasswordModel extends BaseModel implements LCEModel<Boolean> {

    private String email;
    private String code;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The script is built when getData() is called, so the three setters must come first.
     */
    @Override
    public Flowable<Boolean> getData() {
        return executeScript(new RequestRestorePasswordScript(email, code, password));
    }
}
