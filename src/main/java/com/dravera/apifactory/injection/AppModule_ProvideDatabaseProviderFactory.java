/*
 * Dagger factory that obtains the DatabaseProvider binding by calling
 * AppModule.provideDatabaseProvider on every get; it caches nothing itself, so each call yields a
 * new DatabaseProvider unless the caller wraps it, as DaggerInjector does with DoubleCheck.
 */
package com.dravera.apifactory.injection;

import com.dravera.android.androidframework.db.DatabaseProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideDatabaseProviderFactory implements Factory<DatabaseProvider> {
  private final AppModule module;

  public AppModule_ProvideDatabaseProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DatabaseProvider get() {
    // A null from the module method raises NullPointerException with this message instead of
    // flowing into injected fields.
    return Preconditions.checkNotNull(module.provideDatabaseProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatabaseProvider> create(AppModule module) {
    return new AppModule_ProvideDatabaseProviderFactory(module);
  }
}
