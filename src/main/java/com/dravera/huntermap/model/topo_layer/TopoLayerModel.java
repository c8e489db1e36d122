/*
 * Supplies the fixed list of map tile sources the user can pick from and remembers the picked one
 * through the sharedPref inherited from BaseModel. Each entry carries an id, a title and a URL
 * template with x, y and zoom placeholders; the id -1 entry has no URL and stands for the plain
 * map. A fresh list is built on every call and its selected flags are set from the stored id, so
 * the flags reflect the preference at the moment of the call.
 */
package com.dravera.huntermap.model.topo_layer;

import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.topo_layers.TopoLayer;

import java.util.Arrays;
import java.util.List;

public class TopoLayerModel extends BaseModel {

    public List<TopoLayer> getTopoLayers() {
        // Arrays.asList gives a fixed-size list; entries can be modified but not added or removed.
        List<TopoLayer> layerList = Arrays.asList(
                new TopoLayer(-1, "Google Maps (по умолчанию)", null, false),
                new TopoLayer(0, "Google Satellite Hybrid", "https://mt1.google.com/vt/lyrs=y&x=%d&y=%d&z=%d", false),
                new TopoLayer(1, "Генштаб (marshruty.ru)", "http://maps.marshruty.ru/ml.ashx?al=1&i=1&x=%d&y=%d&z=%d", false),
                new TopoLayer(2, "Яндекс Схема", "https://vec03.maps.yandex.net/tiles?l=map&v=18.04.22-2&x=%d&y=%d&z=%d&lang=ru_RU&projection=web_mercator", false),
                new TopoLayer(3, "OpenStreetMap", "http://tile.openstreetmap.org/%3$d/%1$d/%2$d.png", false),
                new TopoLayer(4, "ESRI Satellite", "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/%d/%d/%d", false),
                new TopoLayer(5, "OpenTopoMap", "https://a.tile.opentopomap.org/%d/%d/%d.png ", false),
                new TopoLayer(6, "Wikimapia", "http://i2.wikimapia.org/?x=%d&y=%d&zoom=%d&r=4794924&type=map&lng=1", false)
        );
        // At most one entry is flagged, the one whose id equals the stored id; if the stored id
        // matches none of -1 to 6, every flag is false.
        for (int i = 0; i < layerList.size(); i++) {
            if (layerList.get(i).getId() == sharedPref.getSelectedTopoLayerId()) {
                layerList.get(i).setSelected(true);
            } else {
                layerList.get(i).setSelected(false);
            }
        }
        return layerList;
    }

    /**
     * Rebuilds the list with getTopoLayers and returns the entry matching the stored id, or null
     * when no entry matches.
     */
    public TopoLayer getSelectedTopoLayer(List<TopoLayer> layers) {
        int selectedTopoId = sharedPref.getSelectedTopoLayerId();
        for (TopoLayer topoLayerModel : getTopoLayers()) {
            if (topoLayerModel.getId() == selectedTopoId) {
                return topoLayerModel;
            }
        }
        return null;
    }

    public void saveSelectedTopoLayer(TopoLayer layerItemModel) {
        sharedPref.saveSelectedTopoLayer(layerItemModel.getId());
    }

    /**
     * Storing -1 points the selection back at the plain map entry.
     */
    public void removeSelectedTopoLayer() {
        sharedPref.saveSelectedTopoLayer(-1);
    }
}
