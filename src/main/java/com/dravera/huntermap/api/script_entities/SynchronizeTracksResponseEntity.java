/*
 * Holds one track as returned by a track synchronisation call, with Gson mapping JSON keys onto
 * the fields. Lombok's @Data generates the accessors, apart from the hand-written parentId pair.
 */
package com.dravera.huntermap.api.script_entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.huntermap.api.entities.PointEntity;

import io.realm.RealmList;
import lombok.Data;

@Data
public class SynchronizeTracksResponseEntity {

    @SerializedName("id")
    String id;

    @SerializedName("updatedAt")
    String updatedAt;

    @SerializedName("createdAt")
    String createdAt;


    @SerializedName(value = "create_date")
    String createDate;

    @SerializedName(value = "name")
    String name;

    /**
     * Unlike in the mark entities, "geo" here holds a list of whole PointEntity objects instead of
     * raw coordinates.
     */
    @SerializedName(value = "geo")
    RealmList<PointEntity> trackMarkers;

    @SerializedName(value = "user_id")
    String userID;

    @SerializedName(value = "is_folder")
    boolean isFolder;

    @SerializedName(value = "parent_id")
    String parentId;

    @SerializedName(value = "item_id")
    String itemId;

    // An empty parent id is normalised to null
    public String getParentId() {
        // Same normalisation as the mark entities: a stored "" is replaced by null in the field
        // when read.
        if (parentId != null && parentId.equals("")) {
            parentId = null;
        }
        return parentId;
    }

    public void setParentId(String parentId) {
        // A null is kept as "", which the getter above turns back into null.
        if (parentId == null) {
            this.parentId = "";
        } else {
            this.parentId = parentId;
        }
    }
}
