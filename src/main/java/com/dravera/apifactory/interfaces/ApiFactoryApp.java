/*
 * Declares accessors for an injection module, client secret, app id, request and file URIs, plus a
 * Realm configuration hook.
 */
package com.dravera.apifactory.interfaces;

import com.dravera.android.androidframework.db.RealmApiFactoryModule;
import com.dravera.apifactory.injection.AppModule;

public interface ApiFactoryApp{
    AppModule getAppModule();
    String getClientSecret();

    String getAppID();

    void configureRealm(RealmApiFactoryModule appModule);

    String getUri();
    String getFileUri();
}
