/*
 * Dagger component implementation that turns AppModule's provide methods into providers and uses
 * them to inject BaseModel instances and expose SharedPref and TokenManager. Providers are created
 * once in initialize from the module given to the Builder; the scoped ones are wrapped in
 * DoubleCheck so each module method runs at most once per component and its result is reused.
 */
package com.dravera.apifactory.injection;

import android.content.Context;

import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.apifactory.api.RequestExecutor;
import com.dravera.apifactory.interfaces.IRequestExecutor;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.apifactory.model.BaseModel_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerInjector implements Injector {
  private Provider<IRequestExecutor> provideRequestExecutorProvider;

  private Provider<DatabaseProvider> provideDatabaseProvider;

  private Provider<SharedPref> provideSharedPreferenceProvider;

  private Provider<TokenManager> provideTokenManagerProvider;

  private Provider<Context> provideContextProvider;

  private MembersInjector<BaseModel> baseModelMembersInjector;

  private DaggerInjector(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck calls the factory lazily on the first get and caches the value with
    // double-checked locking.
    this.provideRequestExecutorProvider = DoubleCheck.provider(
        AppModule_ProvideRequestExecutorFactory.create(builder.appModule));

    this.provideDatabaseProvider = DoubleCheck.provider(
        AppModule_ProvideDatabaseProviderFactory.create(builder.appModule));

    this.provideSharedPreferenceProvider = DoubleCheck.provider(
        AppModule_ProvideSharedPreferenceFactory.create(builder.appModule));

    this.provideTokenManagerProvider = DoubleCheck.provider(
        AppModule_ProvideTokenManagerFactory.create(builder.appModule));

    // Not wrapped in DoubleCheck, so provideContext is called every time a Context is requested.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(builder.appModule);

    // BaseModel receives the executor, database provider, shared preferences, token manager and
    // context from these providers, in this argument order.
    this.baseModelMembersInjector =
        BaseModel_MembersInjector.create(
            provideRequestExecutorProvider,
            provideDatabaseProvider,
            provideSharedPreferenceProvider,
            provideTokenManagerProvider,
            provideContextProvider);
  }

  @Override
  public void inject(BaseModel model) {
    baseModelMembersInjector.injectMembers(model);
  }

  @Override
  public SharedPref sharedPref() {
    return provideSharedPreferenceProvider.get();
  }

  @Override
  public void inject(RequestExecutor requestExecutor) {
    // The no-op injector leaves the RequestExecutor unchanged; nothing is injected into it here.
    MembersInjectors.<RequestExecutor>noOp().injectMembers(requestExecutor);
  }

  @Override
  public TokenManager getTokenManager() {
    return provideTokenManagerProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Injector build() {
      // build fails fast instead of creating a component whose factories would call methods on a
      // null module.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerInjector(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module is rejected here with an exception rather than at build time.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
