/*
 * Saves markers locally and, through createMarker, also pushes them to the server. Once a sync
 * succeeds, the local marker is deleted and saved again with the server id and the synchronized
 * flag. createMarkerLocally stops after the local save, and save failures go to the inherited
 * errorAction.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;
import com.dravera.huntermap.model.SimpleMarkersListModel;

import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SimpleMarkersListViewModel extends LCEViewModel<SimpleMarkersListModel, List<MarkerEntity>> {

    public void createMarker(MarkerEntity marker) {

        getModel().saveMarkerFlowable(marker).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean isSucceeded) {
                // Sync starts only after the local save has emitted a value, whether true or
                // false.
                syncMark(marker);
            }

            @Override
            public void onError(Throwable t) {
                errorAction.accept(t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void createMarkerLocally(MarkerEntity markerEntity) {
        getModel().saveMarkerFlowable(markerEntity).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable t) {
                errorAction.accept(t);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void syncMark(final MarkerEntity marker) {
        // Converts the marker into a script entity tagged with the model's user id and region id.
        afterUploadImageForMarker(MarkScriptEntity.convertFromMarker(marker, getModel().getUserId(), getModel().getRegionId()), marker);
    }


    private void afterUploadImageForMarker(MarkScriptEntity scriptEntity, MarkerEntity marker) {
        getModel().syncMark(scriptEntity).subscribe(new Subscriber<SynchronizeMarksResponseEntity>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(SynchronizeMarksResponseEntity synchronizeMarksResponseEntity) {
                // deleteMarkerEntity receives the marker while it still carries its pre-sync id.
                // Only after that are the server id and synchronized flag set and the marker saved
                // again.
                getModel().deleteMarkerEntity(marker);
                marker.setId(synchronizeMarksResponseEntity.getId());
                marker.setSynchronized(true);
                getModel().saveMarker(marker);
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
