/*
 * Builds the app's dependency graph. The builder collects two modules, and initialize turns their
 * factory methods into providers and then into members injectors that fill the fields of models,
 * the location service, the map view model and the map fragment. Every provider except the context
 * one is wrapped in DoubleCheck, so each yields one cached instance per injector. That is how the
 * points list, the location controller and the shared preferences come to be shared between the
 * service, the view model and the fragment. Callers create it once through builder() and then call
 * the inject overloads.
 */
package com.dravera.huntermap.injection;

import android.content.Context;

import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.android.androidframework.util.ListProperty;
import com.dravera.android.androidframework.util.Property;
import com.dravera.apifactory.api.RequestExecutor;
import com.dravera.apifactory.injection.AppModule;
import com.dravera.apifactory.injection.AppModule_ProvideContextFactory;
import com.dravera.apifactory.injection.AppModule_ProvideDatabaseProviderFactory;
import com.dravera.apifactory.injection.AppModule_ProvideRequestExecutorFactory;
import com.dravera.apifactory.injection.AppModule_ProvideSharedPreferenceFactory;
import com.dravera.apifactory.injection.AppModule_ProvideTokenManagerFactory;
import com.dravera.apifactory.injection.Injectors;
import com.dravera.apifactory.interfaces.IRequestExecutor;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.apifactory.model.BaseModel_MembersInjector;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.services.LocationUpdatesService;
import com.dravera.huntermap.services.LocationUpdatesService_MembersInjector;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.map.MapFragment;
import com.dravera.huntermap.ui.map.MapFragment_MembersInjector;
import com.dravera.huntermap.ui.map.controllers.LocationController;
import com.dravera.huntermap.ui.map.controllers.PolygonController;
import com.dravera.huntermap.ui.map.controllers.UsersLocationController;
import com.dravera.huntermap.view_model.MapViewModel;
import com.dravera.huntermap.view_model.MapViewModel_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.Date;
import java.util.List;

import javax.inject.Provider;

public final class DaggerCustomInjector implements CustomInjector {

    /**
     * Cached per injector, so every BaseModel injected here receives this same executor instance.
     */
    private Provider<IRequestExecutor> provideRequestExecutorProvider;

    private Provider<DatabaseProvider> provideDatabaseProvider;

    private Provider<SharedPref> provideSharedPreferenceProvider;

    private Provider<TokenManager> provideTokenManagerProvider;

    private MembersInjector<BaseModel> baseModelMembersInjector;

    private Provider<Context> provideContextProvider;

    /**
     * One cached points list: LocationUpdatesService and MapViewModel both receive the same
     * instance from this injector.
     */
    private Provider<ListProperty<PointEntity, List<PointEntity>>> providePointsProvider;

    private Provider<LocationController> provideLocationControllerProvider;

    private MembersInjector<LocationUpdatesService> locationUpdatesServiceMembersInjector;

    private Provider<Property<Date>> provideStartTrackRecoredProvider;

    private MembersInjector<MapViewModel> mapViewModelMembersInjector;

    private Provider<UsersLocationController> provideUserLocationControllerProvider;

    private Provider<PolygonController> providePolygonControllerProvider;

    private MembersInjector<MapFragment> mapFragmentMembersInjector;

    /**
     * Private, so the graph can only be built through Builder.build, which has already checked
     * both modules.
     */
    private DaggerCustomInjector(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here. Each members injector is created from provider fields that must already
     * be assigned above it, because create receives the field's value at that moment; moving an
     * injector above its providers would hand it null.
     */
    private void initialize(final Builder builder) {
        // DoubleCheck makes the first get create the executor, and every later get returns that
        // same instance, across threads too.
        this.provideRequestExecutorProvider =
                DoubleCheck.provider(
                        AppModule_ProvideRequestExecutorFactory.create(builder.appModule));

        this.provideDatabaseProvider =
                DoubleCheck.provider(
                        AppModule_ProvideDatabaseProviderFactory.create(builder.appModule));

        this.provideSharedPreferenceProvider =
                DoubleCheck.provider(
                        AppModule_ProvideSharedPreferenceFactory.create(builder.appModule));

        this.provideTokenManagerProvider =
                DoubleCheck.provider(
                        AppModule_ProvideTokenManagerFactory.create(builder.appModule));

        // Unlike its neighbours this provider is unwrapped, so each get calls the module's context
        // method again.
        this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);

        // Built from five providers; injecting a BaseModel fills its executor, database,
        // preferences, token manager and context from them.
        this.baseModelMembersInjector =
                BaseModel_MembersInjector.create(
                        provideRequestExecutorProvider,
                        provideDatabaseProvider,
                        provideSharedPreferenceProvider,
                        provideTokenManagerProvider,
                        provideContextProvider);

        this.providePointsProvider =
                DoubleCheck.provider(
                        CustomModule_ProvidePointsFactory.create(builder.customModule));

        this.provideLocationControllerProvider =
                DoubleCheck.provider(
                        CustomModule_ProvideLocationControllerFactory.create(
                                builder.customModule));

        this.locationUpdatesServiceMembersInjector =
                LocationUpdatesService_MembersInjector.create(
                        providePointsProvider, provideLocationControllerProvider);

        this.provideStartTrackRecoredProvider =
                DoubleCheck.provider(
                        CustomModule_ProvideStartTrackRecoredFactory.create(
                                builder.customModule));

        // Shares providePointsProvider with the service injector, so the view model and the
        // service get the one cached list.
        this.mapViewModelMembersInjector =
                MapViewModel_MembersInjector.create(
                        providePointsProvider, provideStartTrackRecoredProvider);

        this.provideUserLocationControllerProvider =
                DoubleCheck.provider(
                        CustomModule_ProvideUserLocationControllerFactory.create(
                                builder.customModule));

        this.providePolygonControllerProvider =
                DoubleCheck.provider(
                        CustomModule_ProvidePolygonControllerFactory.create(
                                builder.customModule));

        // Reuses the cached location controller given to the service and the cached preferences
        // given to BaseModel.
        this.mapFragmentMembersInjector =
                MapFragment_MembersInjector.create(
                        provideLocationControllerProvider,
                        provideSharedPreferenceProvider,
                        provideUserLocationControllerProvider,
                        providePolygonControllerProvider);
    }

    @Override
    public void inject(BaseModel baseModel) {
        baseModelMembersInjector.injectMembers(baseModel);
    }

    @Override
    public SharedPref sharedPref() {
        // Returns the cached instance, the same object injected into models and into the map
        // fragment.
        return provideSharedPreferenceProvider.get();
    }

    @Override
    public void inject(RequestExecutor requestExecutor) {
        // A no-op injector: RequestExecutor gets nothing injected, and the call only fulfils the
        // interface.
        MembersInjectors.<RequestExecutor>noOp().injectMembers(requestExecutor);
    }

    @Override
    public TokenManager getTokenManager() {
        return provideTokenManagerProvider.get();
    }

    @Override
    public void inject(LocationUpdatesService locationUpdatesService) {
        locationUpdatesServiceMembersInjector.injectMembers(locationUpdatesService);
    }

    @Override
    public void inject(MapViewModel mapViewModel) {
        mapViewModelMembersInjector.injectMembers(mapViewModel);
    }

    @Override
    public void inject(MapFragment mapFragment) {
        mapFragmentMembersInjector.injectMembers(mapFragment);
    }

    @Override
    public void inject(MainScreenActivity mainScreenActivity) {
        // The same no-op as for RequestExecutor, so the activity's fields are left untouched.
        MembersInjectors.<MainScreenActivity>noOp()
                .injectMembers(mainScreenActivity);
    }

    /**
     * Collects the modules before build. The setters reject null at once through checkNotNull.
     */
    public static final class Builder {
        private AppModule appModule;

        private CustomModule customModule;

        private Injectors injectors;

        private Builder() {
        }

        /**
         * Both modules are required: a missing one makes build throw IllegalStateException naming
         * that module's class. If injectors was never set, it falls back to a new Injectors.
         */
        public CustomInjector build() {
            if (appModule == null) {
                throw new IllegalStateException(
                        AppModule.class.getCanonicalName() + " must be set");
            }
            if (customModule == null) {
                throw new IllegalStateException(
                        CustomModule.class.getCanonicalName() + " must be set");
            }

            if (injectors == null) {
                this.injectors = new Injectors();
            }
            return new DaggerCustomInjector(this);
        }

        /**
         * Returns this so calls chain, e.g. builder().appModule(a).customModule(c).build().
         */
        public Builder customModule(CustomModule customModule) {
            this.customModule = Preconditions.checkNotNull(customModule);
            return this;
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder injectors(Injectors injectors) {
            this.injectors = Preconditions.checkNotNull(injectors);
            return this;
        }
    }
}
