/*
 * Loads the layer list once and filters it by name as the user types, ignoring case. layersList
 * keeps the full loaded list, and filteredLayers gets a new list on every change.
 */
package com.dravera.huntermap.view_model;

import android.text.TextUtils;
import android.util.Log;

import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.AbstractViewModel;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.model.SearchLayerModel;
import com.dravera.huntermap.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SearchLayerViewModel extends AbstractViewModel<SearchLayerModel> {

    private Property<List<SearchLayerEntity>> filteredLayers = new Property<>();
    //not changeable
    private Property<List<SearchLayerEntity>> layersList = new Property<>();

    public Property<List<SearchLayerEntity>> getFilteredLayers() {
        return filteredLayers;
    }

    public void changeFilterText(CharSequence changedText) {
        // Filter changes that arrive before any data has loaded are ignored.
        if (layersList.getValue() == null) {
            Log.d("**", "**changeFilterText: null");
            return;
        }
        // For empty text, the loop below still runs. Every name contains "", so the final value is
        // again the full list.
        if (TextUtils.isEmpty(changedText)) {
            Log.d("**", "**changeFilterText: null");
            filteredLayers.setValue(new ArrayList<>(layersList.getValue()));
        }
        List<SearchLayerEntity> filteredData = new ArrayList<>();

        for (SearchLayerEntity layer : layersList.getValue()) {
            // Matching is a case-insensitive substring test. For example, "Ma" matches both
            // "Marsh" and "Lake Mary".
            if (layer.getName().toLowerCase().contains(changedText.toString().toLowerCase()))
                filteredData.add(layer);
        }
        filteredLayers.setValue(filteredData);
    }

    public void requestData() {
        getModel().getData().subscribe(new Subscriber<List<SearchLayerEntity>>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<SearchLayerEntity> searchLayerEntities) {
                layersList.setValue(searchLayerEntities);
                // The filtered list starts as a copy, so later filtering never touches the list
                // held in layersList.
                filteredLayers.setValue(new ArrayList<>(searchLayerEntities));
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Checks the unfiltered list, so a filter that matches nothing does not make this false.
     */
    public boolean hasLayers() {
        return !ListUtils.isEmpty(layersList.getValue());
    }
}
