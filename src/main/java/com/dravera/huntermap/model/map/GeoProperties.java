package com.dravera.huntermap.model.map;

import io.realm.RealmObject;

/**
 * Stored properties of a GeoFeature. Only the type is referenced; the map reads GeoJSON through MapLayer.
 */
public class GeoProperties extends RealmObject {
}
