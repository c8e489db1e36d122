/*
 * Realm-persisted record keyed by a user id with a list of region entries, reached through
 * accessors named getRegionIds and setRegionIds rather than after the field. As in
 * MySubscriptionsDbClass, the primary key doubles as the DeepTableEntity id, and equality and
 * hashing use the user id together with the list.
 */
package com.dravera.huntermap.api.entities.topo_layers;

import com.dravera.android.androidframework.db.query.DeepTableEntity;
import com.dravera.huntermap.model.CommonMyRegion;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

public class TestRealm extends RealmObject implements DeepTableEntity {

    @PrimaryKey
    private String userId;
    private RealmList<CommonMyRegion> myRegions;

    /**
     * Unlike MySubscriptionsDbClass, the constructor leaves the region list null, so getRegionIds
     * returns null until setRegionIds is called.
     */
    public TestRealm() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RealmList<CommonMyRegion> getRegionIds() {
        return myRegions;
    }

    public void setRegionIds(RealmList<CommonMyRegion> regionIds) {
        this.myRegions = regionIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TestRealm)) return false;
        TestRealm realm = (TestRealm) o;
        return Objects.equals(this.getUserId(), realm.getUserId()) && Objects.equals(this.getRegionIds(), realm.getRegionIds());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getUserId(), this.getRegionIds());
    }

    @Override
    public String toString() {
        return "TestRealm{" +
                "userId='" + userId + '\'' +
                ", regionIds=" + myRegions +
                '}';
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public void setId(String id) {
        this.userId = id;
    }
}
