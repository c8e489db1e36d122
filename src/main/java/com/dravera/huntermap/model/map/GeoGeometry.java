package com.dravera.huntermap.model.map;

import io.realm.RealmObject;

/**
 * A stored geometry of a GeoFeature. Only the type is referenced; the map reads GeoJSON through MapLayer.
 */
public class GeoGeometry extends RealmObject {
}
