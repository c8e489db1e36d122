/*
 * Factory for BaseModel: each get() calls provideBaseModel on the wrapped module, which returns a
 * new BaseModel every time. checkNotNull throws with the given message if the provider ever
 * returns null.
 */
package com.dravera.huntermap.injection;

import com.dravera.apifactory.model.BaseModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomModule_ProvideBaseModelFactory implements Factory<BaseModel> {
  private final CustomModule module;

  public CustomModule_ProvideBaseModelFactory(CustomModule module) {
    this.module = module;
  }

  @Override
  public BaseModel get() {
    return Preconditions.checkNotNull(
        module.provideBaseModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseModel> create(CustomModule module) {
    return new CustomModule_ProvideBaseModelFactory(module);
  }
}
