package com.dravera.huntermap.model.map;

import io.realm.RealmObject;

/**
 * A stored feature of a GeoMapLayer. Only the type is referenced; the map reads GeoJSON through MapLayer.
 */
public class GeoFeature extends RealmObject {
}
