/*
 * Sends a password-restore request. It stores the e-mail on the model and runs the model's
 * ordinary data request, observed on the main thread. The progress flag is on while it runs, and
 * the base class subscriber handles the result.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.model.ForgotPasswordModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ForgotPasswordViewModel extends LCEViewModel<ForgotPasswordModel, Boolean> {

    public ForgotPasswordViewModel() {
    }

    public void sendRestorePasswordRequest(String email) {
        getModel().setEmail(email); //переиспользуем стандартный флоу запроса через data
        getModel()
                .getData()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(v -> isProgress.setValue(true))
                .doOnTerminate(() -> isProgress.setValue(false))
                .subscribe(createSubscriber());
    }
}
