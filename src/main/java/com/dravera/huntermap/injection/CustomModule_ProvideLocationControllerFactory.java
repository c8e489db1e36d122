/*
 * Factory for LocationController. get() does no caching, so every call runs
 * provideLocationController, which creates a new LocationController and registers the module's
 * same two controllers on it again. A null result is rejected by checkNotNull.
 */
package com.dravera.huntermap.injection;

import com.dravera.huntermap.ui.map.controllers.LocationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomModule_ProvideLocationControllerFactory implements Factory<LocationController> {
  private final CustomModule module;

  public CustomModule_ProvideLocationControllerFactory(CustomModule module) {
    this.module = module;
  }

  @Override
  public LocationController get() {
    return Preconditions.checkNotNull(
        module.provideLocationController(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationController> create(CustomModule module) {
    return new CustomModule_ProvideLocationControllerFactory(module);
  }
}
