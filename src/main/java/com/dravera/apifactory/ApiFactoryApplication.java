/*
 * A base Application that, in onCreate, builds ApplicationData from values its subclasses supply
 * through the ApiFactoryApp methods. It then calls configureRealm with the library's Realm module.
 */
package com.dravera.apifactory;

import android.app.Application;

import com.dravera.android.androidframework.db.RealmApiFactoryModule;
import com.dravera.apifactory.interfaces.ApiFactoryApp;

public abstract class ApiFactoryApplication extends Application implements ApiFactoryApp {

    /**
     * Built once in onCreate and held only in this field.
     */
    private ApplicationData mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = new ApplicationData.Builder()
                .withApplicationId(getAppID())
                .withSecret(getClientSecret())
                .withFileUrl(getFileUri())
                .withUrl(getUri())
                .withContext(getApplicationContext())

                .withAppModule(getAppModule())
                .build();

        // Runs after super.onCreate() and after the application data is built.
        configureRealm(new RealmApiFactoryModule());
    }


}
