/*
 * Reports whether a user is logged in and starts social logins through BaseModel.
 */
package com.dravera.huntermap.model;

import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.api.auth.SocialNetworkType;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.apifactory.model.BaseModel;

import io.reactivex.Flowable;

public class LoginModel extends BaseModel implements LCEModel<Boolean> {

    @Override
    public Flowable<Boolean> getData() {
        // isLogged runs when the Flowable is subscribed, not when getData is called.
        return Flowable.fromCallable(this::isLogged);
    }

    /**
     * Saves the network type's name to preferences before the login request starts, so it is
     * stored even if the login then fails.
     */
    public <E extends TableEntity> Flowable<Boolean> loginViaSocial(Class<E> entityClass, UserCredentials userCredentials, SocialNetworkType type) {
        sharedPref.saveSocialNetworkType(type.name());
        return loginOAuth2Social(entityClass, userCredentials);
    }
}
