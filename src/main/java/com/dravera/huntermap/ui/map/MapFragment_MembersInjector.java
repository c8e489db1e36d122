/*
 * Fills the four dependency fields of a MapFragment from providers handed over at construction.
 * The constructor or create stores one provider per field, and injectMembers calls each provider's
 * get once and assigns the result to the matching fragment field. The static inject methods each
 * set a single field from a given provider, for callers that need one dependency at a time.
 * Nothing is cached here, so each injection receives whatever its provider returns on that call.
 */
package com.dravera.huntermap.ui.map;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.ui.map.controllers.LocationController;
import com.dravera.huntermap.ui.map.controllers.PolygonController;
import com.dravera.huntermap.ui.map.controllers.UsersLocationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapFragment_MembersInjector implements MembersInjector<MapFragment> {


    /**
     * Providers are stored instead of values, so each injectMembers call asks them again and they
     * decide whether the instance is new or shared.
     */
    private final Provider<LocationController> locationControllerProvider;

    private final Provider<SharedPref> sharedPrefProvider;

    private final Provider<UsersLocationController> usersLocationControllerProvider;

    private final Provider<PolygonController> polygonControllerProvider;

    public MapFragment_MembersInjector(
            Provider<LocationController> locationControllerProvider,
            Provider<SharedPref> sharedPrefProvider,
            Provider<UsersLocationController> usersLocationControllerProvider,
            Provider<PolygonController> polygonControllerProvider) {
        this.locationControllerProvider = locationControllerProvider;
        this.sharedPrefProvider = sharedPrefProvider;
        this.usersLocationControllerProvider = usersLocationControllerProvider;
        this.polygonControllerProvider = polygonControllerProvider;
    }

    /**
     * Static factory taking arguments in the same order as the constructor; it only returns a new
     * injector typed as MembersInjector.
     */
    public static MembersInjector<MapFragment> create(
            Provider<LocationController> locationControllerProvider,
            Provider<SharedPref> sharedPrefProvider,
            Provider<UsersLocationController> usersLocationControllerProvider,
            Provider<PolygonController> polygonControllerProvider) {
        return new MapFragment_MembersInjector(
                locationControllerProvider, sharedPrefProvider, usersLocationControllerProvider, polygonControllerProvider);
    }

    @Override
    public void injectMembers(MapFragment instance) {
        // A null fragment fails with NullPointerException before any provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are assigned in declaration order, so a provider that throws leaves the later
            // fields unset.
            instance.locationController = locationControllerProvider.get();
            instance.sharedPref = sharedPrefProvider.get();
            instance.usersLocationController = usersLocationControllerProvider.get();
            instance.polygonController = polygonControllerProvider.get();
        }
    }

    /**
     * Unlike injectMembers, these helpers do no null check of their own, so a null fragment ends
     * in a plain NullPointerException on the assignment.
     */
    public static void injectLocationController(MapFragment instance, Provider<LocationController> locationControllerProvider) {
        instance.locationController = locationControllerProvider.get();
    }

    public static void injectSharedPref(MapFragment instance, Provider<SharedPref> sharedPrefProvider) {
        instance.sharedPref = sharedPrefProvider.get();
    }

    public static void injectUsersLocationController(MapFragment instance, Provider<UsersLocationController> usersLocationControllerProvider) {
        instance.usersLocationController = usersLocationControllerProvider.get();
    }

    public static void injectPolygonController(MapFragment instance, Provider<PolygonController> polygonControllerProvider) {
        instance.polygonController = polygonControllerProvider.get();
    }
}
