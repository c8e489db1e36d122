/*
 * Loads the wetlands for a region through the inherited loading flow and saves the user's
 * selection. The model's save result is reported through isSaved.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.WetlandsEntity;
import com.dravera.huntermap.model.SelectWetlandsModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SelectWetlandsViewModel extends LCEViewModel<SelectWetlandsModel, List<WetlandsEntity>> {

    private Action<Boolean> isSaved = new Action<>();

    public Action<Boolean> getIsSaved() {
        return isSaved;
    }

    public void saveSelected(List<WetlandsEntity> wetlands) {
        getModel().saveWetlands(wetlands).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The Boolean is passed on as it is, so a false result is delivered as well.
                isSaved.accept(aBoolean);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void requestLayers(String regionId) {
        // The region id is stored on the model first. getData is then subscribed, observed on the
        // main thread, with isProgress true for the duration.
        getModel().setRegionId(regionId);
        getModel().getData().observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> isProgress.setValue(true))
                .doOnTerminate(() -> isProgress.setValue(false))
                .subscribe(createSubscriber());
    }

}
