/*
 * Supplies the app-specific bindings for CustomInjector. The constructor creates the
 * users-location and polygon controllers once, and the provider methods hand out those same
 * instances. provideLocationController registers them as listeners on a new LocationController, so
 * the controllers injected elsewhere are the ones that receive its updates. Methods marked
 * @Singleton are scoped to the component, while provideBaseModel is unscoped and returns a new
 * BaseModel on each call.
 */
package com.dravera.huntermap.injection;

import android.content.Context;

import com.dravera.android.androidframework.util.ListProperty;
import com.dravera.android.androidframework.util.Property;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.ui.map.controllers.LocationController;
import com.dravera.huntermap.ui.map.controllers.PolygonController;
import com.dravera.huntermap.ui.map.controllers.UsersLocationController;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;

@Module
public class CustomModule {
    protected final Context context;
    protected final UsersLocationController usersLocationController;
    protected final PolygonController polygonController;

    public CustomModule(Context context) {
        // Only the application context is kept, and that is the context handed to
        // PolygonController and LocationController.
        this.context = context.getApplicationContext();
        usersLocationController = new UsersLocationController();
        polygonController = new PolygonController(this.context);
    }

    @Provides
    public BaseModel provideBaseModel(){
        return new BaseModel();
    }

    @Provides
    @Singleton
    public ListProperty<PointEntity, List<PointEntity>> providePoints() {
        return new ListProperty<>(new ArrayList<>());
    }

    @Provides
    @Singleton
    public Property<Date> provideStartTrackRecored() {
        return new Property<>();
    }

    @Provides
    @Singleton
    public UsersLocationController provideUserLocationController() {
        return usersLocationController;
    }

    @Provides
    @Singleton
    public PolygonController providePolygonController() {
        return polygonController;
    }

    @Provides
    @Singleton
    public LocationController provideLocationController() {
        LocationController locationController = new LocationController(context);
        // Listeners are added users-location first, then polygon.
        locationController.addListener(usersLocationController);
        locationController.addListener(polygonController);
        return locationController;
    }
}
