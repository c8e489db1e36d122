/*
 * Holds a latitude and longitude as boxed Doubles, so either may be null; it is a Realm model, and
 * Lombok @Data adds equals, hashCode and toString over both.
 */
package com.dravera.huntermap.api.entities;

import io.realm.RealmModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class LatLngFromServer implements RealmModel {

    private Double latitude;
    private Double longitude;

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

}
