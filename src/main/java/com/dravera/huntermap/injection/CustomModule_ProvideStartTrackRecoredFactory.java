/*
 * Factory for the track recording start time. Each get() calls provideStartTrackRecored, which
 * returns a new Property<Date> built with its no-argument constructor. checkNotNull throws if that
 * provider returns null.
 */
package com.dravera.huntermap.injection;

import com.dravera.android.androidframework.util.Property;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Date;

public final class CustomModule_ProvideStartTrackRecoredFactory implements Factory<Property<Date>> {
  private final CustomModule module;

  public CustomModule_ProvideStartTrackRecoredFactory(CustomModule module) {
    this.module = module;
  }

  @Override
  public Property<Date> get() {
    return Preconditions.checkNotNull(
        module.provideStartTrackRecored(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Property<Date>> create(CustomModule module) {
    return new CustomModule_ProvideStartTrackRecoredFactory(module);
  }
}
