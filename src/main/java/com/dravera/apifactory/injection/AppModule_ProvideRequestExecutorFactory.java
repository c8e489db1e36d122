/*
 * Dagger factory giving out the module's IRequestExecutor; each get calls provideRequestExecutor
 * again, so whether instances are shared is up to the module.
 */
package com.dravera.apifactory.injection;

import com.dravera.apifactory.interfaces.IRequestExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that hands out the module's IRequestExecutor.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideRequestExecutorFactory implements Factory<IRequestExecutor> {
  private final AppModule module;

  public AppModule_ProvideRequestExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IRequestExecutor get() {
    // A null from the module makes checkNotNull throw NullPointerException with this message
    // instead of injecting null.
    return Preconditions.checkNotNull(module.provideRequestExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IRequestExecutor> create(AppModule module) {
    return new AppModule_ProvideRequestExecutorFactory(module);
  }
}
