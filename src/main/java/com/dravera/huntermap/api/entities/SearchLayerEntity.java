/*
 * Represents a named place with a district, a required primary-key id and a center list in
 * [longitude, latitude] order, which getLatitude and getLongitude decode into coordinates. The
 * static createId builds a string id from a coordinate pair's text by dropping its dots. getId and
 * setId route through the realmGet$/realmSet$ accessors required by TableEntity.
 */
package com.dravera.huntermap.api.entities;

import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.RealmList;
import io.realm.SearchLayerEntityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;
import lombok.Data;

@Data
public class SearchLayerEntity implements TableEntity, SearchLayerEntityRealmProxyInterface {

    @PrimaryKey
    @Required
    private String id;

    private String name;
    private String district;
    private RealmList<RealmDouble> center;

    public SearchLayerEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(String id) {
        realmSet$id(id);
    }

    // The center is stored as [longitude, latitude]
    public double getLatitude() {
        // Requires exactly two values and takes the latitude from the last one; any other size, or
        // a null list, yields 0.
        return realmGet$center() != null && realmGet$center().size() == 2
               ? realmGet$center().last().getVal()
               : 0;
    }

    public double getLongitude() {
        return realmGet$center() != null && realmGet$center().size() == 2
               ? realmGet$center().first().getVal()
               : 0;
    }

    public static String createId(String lat, String lng) throws Exception {
        // Every dot is removed from each part before joining, so "55.75" and "37.61" give
        // "55753761". Different pairs can collapse to one id: "1.23" with "4" and "12.3" with "4"
        // both give "1234". A null lat or lng throws NullPointerException.
        return lat.replaceAll("\\.","").concat(lng.replaceAll("\\.",""));
    }

    @Override
    public RealmList<RealmDouble> realmGet$center() {
        return center;
    }

    @Override
    public String realmGet$district() {
        return district;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$center(RealmList<RealmDouble> center) {
        this.center = center;
    }

    @Override
    public void realmSet$district(String district) {
        this.district = district;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
