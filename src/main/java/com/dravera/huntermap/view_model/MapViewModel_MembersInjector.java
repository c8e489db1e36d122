/*
 * Fills MapViewModel's trackPoints and startTrackRecored fields from Dagger providers, either
 * together through injectMembers or one at a time through the static helpers. Each call takes a
 * fresh value from the provider.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.ListProperty;
import com.dravera.android.androidframework.util.Property;
import com.dravera.huntermap.api.entities.PointEntity;

import dagger.MembersInjector;

import java.util.Date;
import java.util.List;

import javax.inject.Provider;

public final class MapViewModel_MembersInjector implements MembersInjector<MapViewModel> {
  private final Provider<ListProperty<PointEntity, List<PointEntity>>> trackPointsProvider;

  private final Provider<Property<Date>> startTrackRecoredProvider;

  public MapViewModel_MembersInjector(
      Provider<ListProperty<PointEntity, List<PointEntity>>> trackPointsProvider,
      Provider<Property<Date>> startTrackRecoredProvider) {
    this.trackPointsProvider = trackPointsProvider;
    this.startTrackRecoredProvider = startTrackRecoredProvider;
  }

  public static MembersInjector<MapViewModel> create(
      Provider<ListProperty<PointEntity, List<PointEntity>>> trackPointsProvider,
      Provider<Property<Date>> startTrackRecoredProvider) {
    return new MapViewModel_MembersInjector(trackPointsProvider, startTrackRecoredProvider);
  }

  @Override
  public void injectMembers(MapViewModel instance) {
    // A null target is rejected with an explicit message before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are assigned directly, so they must be accessible from this package.
    instance.trackPoints = trackPointsProvider.get();
    instance.startTrackRecored = startTrackRecoredProvider.get();
  }

  /**
   * The static helpers skip the null check and set only the single named field.
   */
  public static void injectTrackPoints(
      MapViewModel instance,
      Provider<ListProperty<PointEntity, List<PointEntity>>> trackPointsProvider) {
    instance.trackPoints = trackPointsProvider.get();
  }

  public static void injectStartTrackRecored(
      MapViewModel instance, Provider<Property<Date>> startTrackRecoredProvider) {
    instance.startTrackRecored = startTrackRecoredProvider.get();
  }
}
