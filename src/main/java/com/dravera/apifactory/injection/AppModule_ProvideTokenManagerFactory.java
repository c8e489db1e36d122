/*
 * Dagger factory that obtains TokenManager by calling AppModule.provideTokenManager on every get;
 * since that method returns the module's held field, repeated calls yield the same instance even
 * without DoubleCheck.
 */
package com.dravera.apifactory.injection;

import com.dravera.android.androidframework.api.token.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideTokenManagerFactory implements Factory<TokenManager> {
  private final AppModule module;

  public AppModule_ProvideTokenManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TokenManager get() {
    // A null from the module method raises NullPointerException with this message instead of
    // flowing into injected fields.
    return Preconditions.checkNotNull(module.provideTokenManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TokenManager> create(AppModule module) {
    return new AppModule_ProvideTokenManagerFactory(module);
  }
}
