/*
 * Dagger factory that obtains SharedPref by calling AppModule.provideSharedPreference on every
 * get; since that method returns the module's held field, repeated calls yield the same instance
 * even without DoubleCheck.
 */
package com.dravera.apifactory.injection;

import com.dravera.android.androidframework.db.SharedPref;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideSharedPreferenceFactory implements Factory<SharedPref> {
  private final AppModule module;

  public AppModule_ProvideSharedPreferenceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPref get() {
    // A null from the module method raises NullPointerException with this message instead of
    // flowing into injected fields.
    return Preconditions.checkNotNull(module.provideSharedPreference(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPref> create(AppModule module) {
    return new AppModule_ProvideSharedPreferenceFactory(module);
  }
}
