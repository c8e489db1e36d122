package com.dravera.huntermap.model.map;

import io.realm.RealmObject;

/**
 * A stored GeoJSON layer (FeatureCollection). Only the type is referenced; the map reads GeoJSON through MapLayer.
 */
public class GeoMapLayer extends RealmObject {
}
