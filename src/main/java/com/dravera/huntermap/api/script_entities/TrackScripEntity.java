/*
 * Carries one track or track folder in the field layout named by the Gson @SerializedName keys,
 * tagged for the "get_tracks_and_lines" script and the "tracks" table. Two static factories copy a
 * TrackEntity and a user id into a new instance and convert its points into the geoline list.
 * Lombok's @Data supplies the remaining accessors, equals, hashCode and toString. Parent ids pass
 * through a custom setter and getter: the setter turns null into an empty string, and the getter
 * turns it back.
 */
package com.dravera.huntermap.api.script_entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.api.json.parsingutils.ArrayPointEntity;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.entities.LatLngFromServer;
import com.dravera.huntermap.api.entities.PointEntity;
import com.dravera.huntermap.api.entities.TrackAndLinesFromServer;
import com.dravera.huntermap.api.entities.TrackEntity;

import java.util.List;

import io.realm.RealmList;
import lombok.Data;

@Data
@ScriptPath("get_tracks_and_lines")
@ApiTable("tracks")
public class TrackScripEntity implements TableEntity, ScriptEntity {
    public static final String DONE = "Done";

    @SerializedName("id")
    String id;

    @SerializedName("speed")
    double speed;

    @SerializedName("record_time")
    int recordTime;

    @SerializedName("create_date")
    String createDate;

    @SerializedName("user_id")
    String userID;

    @SerializedName("geoline")
    RealmList<ArrayPointEntity> geoline;

    @SerializedName("name")
    String name;

    @SerializedName("marks")
    RealmList<MarkScriptEntity> marks;

    @SerializedName("is_folder")
    boolean isFolder;

    @SerializedName("parent_id")
    String parentId;

    @SerializedName("item_id")
    String itemId;

    /**
     * Neither factory sets id or marks, so both stay null. The parent id goes through setParentId,
     * so a TrackEntity with no parent gives an empty string here.
     */
    public static TrackScripEntity createTrackScriptEntity(TrackEntity trackEntity, String userId) {
        TrackScripEntity trackScriptEntity = new TrackScripEntity();
        trackScriptEntity.setName(trackEntity.getName());
        trackScriptEntity.setGeoline(TrackAndLinesFromServer.convertListPointEntityToArrayPointEntity(trackEntity.getPoints()));
        trackScriptEntity.setUserID(userId);
        trackScriptEntity.setCreateDate(trackEntity.getDate());
        trackScriptEntity.setRecordTime(trackEntity.getRecordTime());
        trackScriptEntity.setSpeed(trackEntity.getSpeed());
        trackScriptEntity.setFolder(trackEntity.isFolder());
        trackScriptEntity.setParentId(trackEntity.getParentId());
        trackScriptEntity.setItemId(trackEntity.getItemId());
        return trackScriptEntity;
    }

    /**
     * Differs from the track factory in two ways: it forces recordTime to 0, and it never sets
     * speed, which keeps its default 0.0.
     */
    public static TrackScripEntity createTrackScriptEntityFolder(TrackEntity trackEntity, String userId) {
        TrackScripEntity trackScriptEntity = new TrackScripEntity();
        trackScriptEntity.setName(trackEntity.getName());
        trackScriptEntity.setUserID(userId);
        trackScriptEntity.setGeoline(TrackAndLinesFromServer.convertListPointEntityToArrayPointEntity(trackEntity.getPoints()));
        trackScriptEntity.setCreateDate(trackEntity.getDate());
        trackScriptEntity.setRecordTime(0);
        trackScriptEntity.setFolder(trackEntity.isFolder());
        trackScriptEntity.setParentId(trackEntity.getParentId());
        trackScriptEntity.setItemId(trackEntity.getItemId());
        return trackScriptEntity;
    }

    /**
     * Copies only the latitude and longitude of each point into new PointEntity objects, in the
     * same order. An empty point list gives an empty RealmList, and a null one throws from the
     * for-each.
     */
    private static RealmList<PointEntity> createTrackMarkerList(TrackEntity trackEntity) {
        RealmList<PointEntity> pointEntityRealmList = new RealmList<>();
        List<PointEntity> pointEntityList = trackEntity.getPoints();
        for (PointEntity pointEntity : pointEntityList) {
            pointEntityRealmList.add(new PointEntity(new LatLng(
                    pointEntity.getLat(), pointEntity.getLng())
            ));
        }
        return pointEntityRealmList;
    }

    /**
     * Walks the points the same way as createTrackMarkerList, but fills LatLngFromServer objects
     * through their setters instead.
     */
    private static RealmList<LatLngFromServer> convertDoubleToPointEntity(TrackEntity trackEntity) {
        RealmList<LatLngFromServer> realmList = new RealmList<>();
        List<PointEntity> pointEntityList = trackEntity.getPoints();
        for (PointEntity pointEntity : pointEntityList) {
            LatLngFromServer latLngFromServer = new LatLngFromServer();
            latLngFromServer.setLatitude(pointEntity.getLat());
            latLngFromServer.setLongitude(pointEntity.getLng());
            realmList.add(latLngFromServer);
        }
        return realmList;
    }

    // An empty parent id is stored for "no parent" and reported as null
    public String getParentId() {
        // The getter also overwrites the field, so after it is called the field holds null. Gson
        // skips null fields by default, so it then leaves parent_id out rather than writing an
        // empty string.
        if (parentId != null && parentId.equals("")) {
            parentId = null;
        }
        return parentId;
    }

    public void setParentId(String parentId) {
        // Null is stored as an empty string, so after any set the field is non-null until the
        // getter turns "" back into null.
        if (parentId == null){
            this.parentId = "";
        } else {
            this.parentId = parentId;
        }
    }
}
