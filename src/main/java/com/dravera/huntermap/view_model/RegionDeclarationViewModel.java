/*
 * Loads one region by id through the model and publishes it in region. Failures go to this class's
 * own error action, which getError is overridden to return in place of the inherited one.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.model.RegionDeclarationModel;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class RegionDeclarationViewModel extends AbstractViewModel<RegionDeclarationModel> {

    private Property<RegionEntity> region = new Property<>();
    private Action<Throwable> error = new Action<>();

    public Property<RegionEntity> getRegion() {
        return region;
    }

    @Override
    public Action<Throwable> getError() {
        return error;
    }

    public void requestRegion(String regionId) {
        getModel().getRegion(regionId).subscribe(new Subscriber<RegionEntity>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Unbounded demand, so the model's result is delivered as soon as it is emitted.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(RegionEntity region) {
                // The outer class is named explicitly because the parameter called region hides
                // the field.
                RegionDeclarationViewModel.this.region.setValue(region);
            }

            @Override
            public void onError(Throwable t) {
                error.accept(t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
