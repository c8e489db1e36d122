/*
 * Maps a mark between JSON, whose keys such as "geo" and "parent_id" Gson reads through
 * SerializedName, and the app's MarkerEntity and PointEntity types. The two convertFromMarker
 * overloads build an instance from a MarkerEntity and store the coordinate as a two-entry list in
 * longitude, latitude order. convertToPoint reads that list back using the same order. Lombok's
 * @Data supplies accessors for every field except parentId, whose hand-written getter and setter
 * swap between null and the empty string.
 */
package com.dravera.huntermap.api.script_entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.api.entities.PointEntity;

import io.realm.RealmList;
import lombok.Data;

@Data
@ApiTable("get_marks_list")
@ScriptPath("get_marks_list")
public class MarkScriptEntity implements TableEntity, ScriptEntity {

    @SerializedName("id")
    String id;

    @SerializedName(value = "create_date")
    String createDate;

    @SerializedName(value = "track_id")
    String trackId;

    @SerializedName(value = "image")
    String image;

    /**
     * Holds the coordinate as [longitude, latitude], and both directions of conversion below
     * depend on this order.
     */
    @SerializedName(value = "geo")
    RealmList<RealmDouble> position;

    @SerializedName(value = "user_id")
    String userID;

    @SerializedName(value = "region_id")
    String regionId;

    @SerializedName(value = "name")
    String name;

    @SerializedName(value = "is_folder")
    boolean isFolder;

    @SerializedName(value = "parent_id")
    String parentId;

    @SerializedName(value = "item_id")
    String itemId;

    /**
     * Copies the marker's upload image and leaves trackId null. parentId is assigned to the field
     * directly rather than through the setter, so a null from the marker stays null instead of
     * being stored as "".
     */
    public static MarkScriptEntity convertFromMarker(MarkerEntity marker, String userId, String regionId) {
        MarkScriptEntity markScriptEntity = new MarkScriptEntity();
        markScriptEntity.setCreateDate(marker.getDate());
        RealmList<RealmDouble> realmDoubleRealmList = new RealmList<>();
        // Longitude goes in at index 0 and latitude at index 1, so lng 37.6 and lat 55.7 become
        // [37.6, 55.7]. convertToPoint reads the same indexes.
        realmDoubleRealmList.add(new RealmDouble(marker.getLng()));
        realmDoubleRealmList.add(new RealmDouble(marker.getLat()));
        markScriptEntity.setPosition(realmDoubleRealmList);
        markScriptEntity.setUserID(userId);
        markScriptEntity.setRegionId(regionId);
        markScriptEntity.setName(marker.getName());
        markScriptEntity.setFolder(marker.isFolder());
        markScriptEntity.parentId = marker.getParentId();
        markScriptEntity.setItemId(marker.getItemId());
        markScriptEntity.setImage(marker.getImageForUpload());
        return markScriptEntity;
    }

    /**
     * Same mapping as the three-argument overload, except that it sets trackId and sets no image.
     */
    public static MarkScriptEntity convertFromMarker(MarkerEntity marker, String trackId, String userId, String regionId) {
        MarkScriptEntity markScriptEntity = new MarkScriptEntity();
        markScriptEntity.setCreateDate(marker.getDate());
        RealmList<RealmDouble> realmDoubleRealmList = new RealmList<>();
        realmDoubleRealmList.add(new RealmDouble(marker.getLng()));
        realmDoubleRealmList.add(new RealmDouble(marker.getLat()));
        markScriptEntity.setPosition(realmDoubleRealmList);
        markScriptEntity.setTrackId(trackId);
        markScriptEntity.setUserID(userId);
        markScriptEntity.setRegionId(regionId);
        markScriptEntity.setName(marker.getName());
        markScriptEntity.setFolder(marker.isFolder());
        markScriptEntity.parentId = marker.getParentId();
        markScriptEntity.setItemId(marker.getItemId());
        return markScriptEntity;
    }

    /**
     * position must hold at least two entries, because a null or shorter list throws when it is
     * indexed below.
     */
    public PointEntity convertToPoint() {
        PointEntity pointEntity = new PointEntity();
        pointEntity.setId(id);
        pointEntity.setName(name);
        pointEntity.setDate(createDate);
        // Index 1 is latitude and index 0 is longitude, mirroring the order convertFromMarker
        // writes.
        pointEntity.setLat(position.get(1).getVal());
        pointEntity.setLng(position.get(0).getVal());
        pointEntity.setImage(image);
        pointEntity.setFolder(isFolder);
        pointEntity.setParentId(parentId);
        pointEntity.setItemId(itemId);
        return pointEntity;
    }

    // An empty parent id is normalised to null
    public String getParentId() {
        // Reading has a side effect: an empty field is overwritten with null, so the "" stored by
        // the setter becomes null on the first get.
        if (parentId != null && parentId.equals("")) {
            parentId = null;
        }
        return parentId;
    }

    /**
     * Stores "" in place of null, and the getter turns it back into null, so callers see null
     * either way.
     */
    public void setParentId(String parentId) {
        if (parentId == null) {
            this.parentId = "";
        } else {
            this.parentId = parentId;
        }
    }
}
