/*
 * Wraps local storage and one server call for map markers. Markers are read from and written to
 * the database, and each save stamps the current user's id. syncMark sends a single mark to the
 * server and delivers the reply on the Android main thread.
 */
package com.dravera.huntermap.model;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SimpleMarkersListModel extends BaseModel
        implements LCEModel<List<MarkerEntity>> {

    /**
     * Public folder ids that callers set and read directly. Both start as null.
     */
    public String parentFolderId = null;
    public String selectedFolderId = null;

    @Override
    public Flowable<List<MarkerEntity>> getData() {
        return getItemFromDataBase(MarkerEntity.class);
    }

    /**
     * Stamps the user id and saves synchronously, returning the provider's result.
     */
    public boolean saveMarker(MarkerEntity markerEntity) {
        markerEntity.setUserId(sharedPref.getUserId());
        return databaseProvider.saveItem(markerEntity);
    }

    /**
     * Unlike saveMarker, this also sets the date to the current epoch milliseconds as a decimal
     * string and returns a Flowable.
     */
    public Flowable<Boolean> saveMarkerFlowable(MarkerEntity markerEntity) {
        markerEntity.setUserId(sharedPref.getUserId());
        markerEntity.setDate(String.valueOf(System.currentTimeMillis()));
        return databaseProvider.saveItemFlowable(markerEntity);
    }

    public void deleteMarkerEntity(MarkerEntity markerEntity){
        databaseProvider.deleteItem(markerEntity);
    }

    public void saveMarkerEntity(MarkerEntity markerEntity){
        databaseProvider.saveItem(markerEntity);
    }

    /**
     * Posts the mark under the "create_mark" request name; the response is observed on the main
     * thread so that it can update the UI.
     */
    public Flowable<SynchronizeMarksResponseEntity> syncMark (MarkScriptEntity markScriptEntity){
        return requestExecutor.requestAndGetResponse("create_mark", SynchronizeMarksResponseEntity.class, markScriptEntity)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Does the same as deleteMarkerEntity.
     */
    public void deleteMarker(MarkerEntity markerEntity) {
        databaseProvider.deleteItem(markerEntity);
    }

    public String getRegionId() {
        return sharedPref.getSelectedRegion();
    }

    public String getUserId() {
        return sharedPref.getUserId();
    }
}
