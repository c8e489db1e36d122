/*
 * Factory for PolygonController. get() forwards to providePolygonController, which returns the
 * instance the module built in its constructor, so every call on one module yields that same
 * object. checkNotNull guards against null.
 */
package com.dravera.huntermap.injection;

import com.dravera.huntermap.ui.map.controllers.PolygonController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomModule_ProvidePolygonControllerFactory implements Factory<PolygonController> {
  private final CustomModule module;

  public CustomModule_ProvidePolygonControllerFactory(CustomModule module) {
    this.module = module;
  }

  @Override
  public PolygonController get() {
    return Preconditions.checkNotNull(
        module.providePolygonController(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PolygonController> create(CustomModule module) {
    return new CustomModule_ProvidePolygonControllerFactory(module);
  }
}
