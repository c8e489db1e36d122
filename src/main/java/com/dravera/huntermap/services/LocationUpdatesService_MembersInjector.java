/*
 * Injects the two dependencies of LocationUpdatesService by writing its package-private fields
 * straight from Dagger providers. injectMembers sets both fields on a given instance, and the two
 * static helpers set one field each. Each call fetches a value from its provider, so whether the
 * service shares an instance with other objects depends on how those providers are scoped.
 */
package com.dravera.huntermap.services;

import com.dravera.android.androidframework.util.ListProperty;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.ui.map.controllers.LocationController;

import dagger.MembersInjector;

import java.util.List;
import java.util.Objects;

import javax.inject.Provider;

public final class LocationUpdatesService_MembersInjector implements MembersInjector<LocationUpdatesService> {
  private final Provider<ListProperty<PointEntity, List<PointEntity>>> pointsProvider;

  private final Provider<LocationController> locationControllerProvider;

  public LocationUpdatesService_MembersInjector(
      Provider<ListProperty<PointEntity, List<PointEntity>>> pointsProvider,
      Provider<LocationController> locationControllerProvider) {
    this.pointsProvider = pointsProvider;
    this.locationControllerProvider = locationControllerProvider;
  }

  public static MembersInjector<LocationUpdatesService> create(
      Provider<ListProperty<PointEntity, List<PointEntity>>> pointsProvider,
      Provider<LocationController> locationControllerProvider) {
    return new LocationUpdatesService_MembersInjector(pointsProvider, locationControllerProvider);
  }

  @Override
  public void injectMembers(LocationUpdatesService instance) {
    // A null instance fails at once with a NullPointerException carrying this message instead of
    // failing on the field write.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // The two fields are independent, so the order of these assignments does not matter.
    instance.points = pointsProvider.get();
    instance.locationController = locationControllerProvider.get();
  }

  public static void injectPoints(LocationUpdatesService instance,
      Provider<ListProperty<PointEntity, List<PointEntity>>> pointsProvider) {
    instance.points = pointsProvider.get();
  }

  public static void injectLocationController(LocationUpdatesService instance,
      Provider<LocationController> locationControllerProvider) {
    instance.locationController = locationControllerProvider.get();
  }
}
