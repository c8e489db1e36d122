/*
 * Dagger component interface over AppModule, singleton-scoped to match the module's scoped
 * bindings; it injects BaseModel and RequestExecutor and exposes SharedPref and TokenManager, with
 * DaggerInjector as its implementation.
 */
package com.dravera.apifactory.injection;

import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.apifactory.api.RequestExecutor;
import com.dravera.apifactory.model.BaseModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface Injector {

    void inject(BaseModel model);

    SharedPref sharedPref();

    void inject(RequestExecutor requestExecutor);

    TokenManager getTokenManager();
}
