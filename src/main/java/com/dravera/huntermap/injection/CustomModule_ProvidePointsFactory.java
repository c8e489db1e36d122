/*
 * Factory for the point list binding. Each get() calls providePoints, which wraps a new empty
 * ArrayList in a new ListProperty, so two calls give two separate lists unless a caller keeps the
 * first. checkNotNull rejects a null return.
 */
package com.dravera.huntermap.injection;

import com.dravera.android.androidframework.util.ListProperty;
import com.dravera.huntermap.api.entities.PointEntity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class CustomModule_ProvidePointsFactory implements Factory<ListProperty<PointEntity, List<PointEntity>>> {
  private final CustomModule module;

  public CustomModule_ProvidePointsFactory(CustomModule module) {
    this.module = module;
  }

  @Override
  public ListProperty<PointEntity, List<PointEntity>> get() {
    return Preconditions.checkNotNull(
        module.providePoints(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListProperty<PointEntity, List<PointEntity>>> create(CustomModule module) {
    return new CustomModule_ProvidePointsFactory(module);
  }
}
