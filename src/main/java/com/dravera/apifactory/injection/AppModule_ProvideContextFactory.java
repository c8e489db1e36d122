/*
 * Dagger factory that asks the module for its Context on each get and rejects a null result.
 */
package com.dravera.apifactory.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory that hands out the module's application Context.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // checkNotNull throws NullPointerException with this message when provideContext returns null,
    // rather than injecting null.
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }
}
