/*
 * Realm-persisted record keyed by a user id, holding a price string and a list of region entries.
 * The primary key field also serves as the DeepTableEntity id, so getId/setId and
 * getUserId/setUserId read and write the same value. Equality and hashing both use all three
 * fields, including the region list, so two records with the same user but different regions or
 * price are not equal.
 */
package com.dravera.huntermap.api.entities.topo_layers;

import com.dravera.android.androidframework.db.query.DeepTableEntity;
import com.dravera.huntermap.model.CommonMyRegion;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

public class MySubscriptionsDbClass extends RealmObject implements DeepTableEntity {

    @PrimaryKey
    private String userId;
    private String priceCommon;
    private RealmList<CommonMyRegion> myRegions;

    public MySubscriptionsDbClass() {
        // The list starts empty rather than null, so callers can add regions to a new object
        // without first calling setMyRegions.
        myRegions = new RealmList<>();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RealmList<CommonMyRegion> getMyRegions() {
        return myRegions;
    }

    public String getPriceCommon() {
        return priceCommon;
    }

    public void setPriceCommon(String priceCommon) {
        this.priceCommon = priceCommon;
    }

    public void setMyRegions(RealmList<CommonMyRegion> myRegions) {
        this.myRegions = myRegions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MySubscriptionsDbClass)) return false;
        MySubscriptionsDbClass msdc = (MySubscriptionsDbClass) o;
        return Objects.equals(this.getUserId(), msdc.getUserId())
                && Objects.equals(this.getPriceCommon(), msdc.getPriceCommon())
                && Objects.equals(this.getMyRegions(), msdc.getMyRegions());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getUserId(), this.getPriceCommon(), this.getMyRegions());
    }

    @Override
    public String toString() {
        return "MySubscriptionsDbClass{" +
                "userId='" + userId + '\'' +
                ", priceCommon='" + priceCommon + '\'' +
                ", myRegions=" + myRegions +
                '}';
    }

    /**
     * The framework reads the primary key through this id accessor; setId below overwrites userId,
     * changing the record's key.
     */
    @Override
    public String getId() {
        return userId;
    }

    @Override
    public void setId(String id) {
        userId = id;
    }
}
