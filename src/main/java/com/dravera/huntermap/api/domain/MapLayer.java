package com.dravera.huntermap.api.domain;

import com.dravera.huntermap.api.entities.LayoutsEntity;
import com.dravera.huntermap.api.entities.SelectWetlandsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One layer to draw on the map: its layout, the layer type it was selected for (null for a
 * global layer) and its GeoJSON FeatureCollection once loaded.
 */
public class MapLayer {

    private LayoutsEntity layoutsEntity;
    private SelectWetlandsEntity wetlandsEntity;
    private JSONObject jsonObject;

    public MapLayer(LayoutsEntity layoutsEntity, SelectWetlandsEntity wetlandsEntity) {
        this.layoutsEntity = layoutsEntity;
        this.wetlandsEntity = wetlandsEntity;
    }

    public LayoutsEntity getLayoutsEntity() {
        return layoutsEntity;
    }

    public SelectWetlandsEntity getWetlandsEntity() {
        return wetlandsEntity;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * True while the layer has no GeoJSON or its "features" array holds no feature.
     */
    public boolean isEmpty() {
        if (jsonObject == null) {
            return true;
        }
        JSONArray features = jsonObject.optJSONArray("features");
        return features == null || features.length() == 0;
    }
}
