/*
 * Builds the fixed list of map tile sources offered to the user and marks which one is currently
 * selected. Each call creates new TopoLayer objects, then compares each id with the selected id
 * stored in SharedPref. The stored context is not read by the shown code.
 */
package com.dravera.huntermap.api.entities.topo_layers;

import android.content.Context;

import com.dravera.android.androidframework.db.SharedPref;

import java.util.Arrays;
import java.util.List;

public class TopoLayersData {
    private Context context;
    private SharedPref sharedPref;

    public TopoLayersData(Context context, SharedPref sharedPref) {
        this.context = context;
        this.sharedPref = sharedPref;
    }

    public List<TopoLayer> getTopoLayers() {
        // Tile URLs are format templates with three integer slots; the entry with id -1 has no
        // URL. The OpenStreetMap template uses positional specifiers %3$d/%1$d/%2$d, so its path
        // puts the third format argument first.
        List<TopoLayer> topoLayers = Arrays.asList(new TopoLayer(-1,"Google Maps (по умолчанию)",null, false),
                new TopoLayer(0,"Google Satellite Hybrid","https://mt1.google.com/vt/lyrs=y&x=%d&y=%d&z=%d", false),
                new TopoLayer(1,"Генштаб (marshruty.ru)","http://maps.marshruty.ru/ml.ashx?al=1&i=1&x=%d&y=%d&z=%d", false),
                new TopoLayer(2,"Яндекс Схема","https://vec03.maps.yandex.net/tiles?l=map&v=18.04.22-2&x=%d&y=%d&z=%d&lang=ru_RU&projection=web_mercator", false),
                new TopoLayer(3,"OpenStreetMap","http://tile.openstreetmap.org/%3$d/%1$d/%2$d.png", false),
                new TopoLayer(4,"ESRI Satellite", "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/%d/%d/%d", false),
                new TopoLayer(5,"OpenTopoMap","https://a.tile.opentopomap.org/%d/%d/%d.png ", false),
                new TopoLayer(6,"Wikimapia","http://i2.wikimapia.org/?x=%d&y=%d&zoom=%d&r=4794924&type=map&lng=1", false));

        // Every layer is set explicitly, either true or false. Because the ids are distinct, at
        // most one layer ends up selected, and none is selected if the stored id matches no entry.
        for(int i = 0; i < topoLayers.size(); i++){
            if(topoLayers.get(i).getId() == sharedPref.getSelectedTopoLayerId()){
                topoLayers.get(i).setSelected(true);
            } else {
                topoLayers.get(i).setSelected(false);
            }
        }

        return topoLayers;
    }
}
