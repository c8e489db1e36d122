/*
 * Factory for UsersLocationController. get() returns the module's single instance, the same one
 * the module registers as a listener on each LocationController it provides. A null return makes
 * checkNotNull throw.
 */
package com.dravera.huntermap.injection;

import com.dravera.huntermap.ui.map.controllers.UsersLocationController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomModule_ProvideUserLocationControllerFactory implements Factory<UsersLocationController> {
  private final CustomModule module;

  public CustomModule_ProvideUserLocationControllerFactory(CustomModule module) {
    this.module = module;
  }

  @Override
  public UsersLocationController get() {
    return Preconditions.checkNotNull(
        module.provideUserLocationController(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UsersLocationController> create(CustomModule module) {
    return new CustomModule_ProvideUserLocationControllerFactory(module);
  }
}
