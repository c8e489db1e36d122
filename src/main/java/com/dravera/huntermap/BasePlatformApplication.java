package com.dravera.huntermap;

import com.dravera.android.androidframework.db.RealmApiFactoryModule;
import com.dravera.apifactory.ApiFactoryApplication;
import com.dravera.apifactory.injection.AppModule;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import ru.ok.android.sdk.Odnoklassniki;

/**
 * The app's Application: server and file URLs, client id and secret come from the settings
 * resources; the local database, the Odnoklassniki SDK and the analytics tracker are set up here.
 */
public class BasePlatformApplication extends ApiFactoryApplication {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The login screen asks the Odnoklassniki SDK for its instance on every activity result.
        Odnoklassniki.createInstance(this, getString(R.string.ok_app_id), getString(R.string.ok_app_key));
    }

    @Override
    public AppModule getAppModule() {
        return new AppModule(this, getUri());
    }

    @Override
    public String getClientSecret() {
        return getString(R.string.app_secret);
    }

    @Override
    public String getAppID() {
        return getString(R.string.app_id);
    }

    @Override
    public void configureRealm(RealmApiFactoryModule appModule) {
        Realm.init(this);
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .modules(appModule)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(configuration);
    }

    @Override
    public String getUri() {
        return getString(R.string.server_url);
    }

    @Override
    public String getFileUri() {
        return getString(R.string.file_url);
    }

    /**
     * The tracker is made on first use and shared by every screen.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
