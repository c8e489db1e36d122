package com.dravera.huntermap.model.map;

import io.realm.RealmObject;

/**
 * Stored centre point of a feature's properties. Only the type is referenced; the map reads GeoJSON through MapLayer.
 */
public class GeoCenter extends RealmObject {
}
