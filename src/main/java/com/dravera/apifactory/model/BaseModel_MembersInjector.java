/*
 * Dagger members injector for BaseModel. It holds one Provider per injected field, and
 * injectMembers asks each provider for a value and assigns it to the matching field. A null
 * instance is rejected with NullPointerException before any provider is asked. The static helpers
 * set a single field from a given provider without a full injection.
 */
package com.dravera.apifactory.model;

import android.content.Context;

import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.apifactory.interfaces.IRequestExecutor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseModel_MembersInjector implements MembersInjector<BaseModel> {
  private final Provider<IRequestExecutor> requestExecutorProvider;

  /**
   * Despite lacking the Provider suffix, this holds a Provider and is read with get() at injection
   * time.
   */
  private final Provider<DatabaseProvider> databaseProvider;

  private final Provider<SharedPref> sharedPrefProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<Context> contextProvider;

  public BaseModel_MembersInjector(
      Provider<IRequestExecutor> requestExecutorProvider,
      Provider<DatabaseProvider> databaseProvider,
      Provider<SharedPref> sharedPrefProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<Context> contextProvider) {
    this.requestExecutorProvider = requestExecutorProvider;
    this.databaseProvider = databaseProvider;
    this.sharedPrefProvider = sharedPrefProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Factory with the same effect as the constructor, returning the injector typed as
   * MembersInjector.
   */
  public static MembersInjector<BaseModel> create(
      Provider<IRequestExecutor> requestExecutorProvider,
      Provider<DatabaseProvider> databaseProvider,
      Provider<SharedPref> sharedPrefProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<Context> contextProvider) {
    return new BaseModel_MembersInjector(
        requestExecutorProvider,
        databaseProvider,
        sharedPrefProvider,
        tokenManagerProvider,
        contextProvider);
  }

  @Override
  public void injectMembers(BaseModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are fetched from the providers on every injectMembers call, so whether instances are
    // shared between models depends on each provider's scope.
    instance.requestExecutor = requestExecutorProvider.get();
    instance.databaseProvider = databaseProvider.get();
    instance.sharedPref = sharedPrefProvider.get();
    instance.tokenManager = tokenManagerProvider.get();
    instance.context = contextProvider.get();
  }

  public static void injectRequestExecutor(
      BaseModel instance, Provider<IRequestExecutor> requestExecutorProvider) {
    instance.requestExecutor = requestExecutorProvider.get();
  }

  public static void injectSharedPref(
      BaseModel instance, Provider<SharedPref> sharedPrefProvider) {
    instance.sharedPref = sharedPrefProvider.get();
  }

  public static void injectTokenManager(
      BaseModel instance, Provider<TokenManager> tokenManagerProvider) {
    instance.tokenManager = tokenManagerProvider.get();
  }

  public static void injectContext(BaseModel instance, Provider<Context> contextProvider) {
    instance.context = contextProvider.get();
  }
}
