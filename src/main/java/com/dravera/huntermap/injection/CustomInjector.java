/*
 * Dagger component in singleton scope that merges AppModule and CustomModule with the bindings
 * exposed by Injectors. It fills the @Inject fields of the main screen activity, the location
 * service, the map view model and the map fragment. Objects injected through one component
 * instance share its @Singleton bindings.
 */
package com.dravera.huntermap.injection;

import com.dravera.apifactory.injection.AppModule;
import com.dravera.apifactory.injection.Injector;
import com.dravera.apifactory.injection.Injectors;
import com.dravera.huntermap.services.LocationUpdatesService;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.map.MapFragment;
import com.dravera.huntermap.view_model.MapViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        dependencies = Injectors.class,
        modules = {
                AppModule.class,
                CustomModule.class})
public interface CustomInjector extends Injector {
    void inject(MainScreenActivity activity);

    void inject(LocationUpdatesService service);

    void inject(MapViewModel viewModel);

    void inject(MapFragment mapFragment);

}
