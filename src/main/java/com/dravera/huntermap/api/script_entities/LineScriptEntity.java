/*
 * Gson-mapped line or folder record for the "line" API table, also used for the
 * get_tracks_and_lines script. Lombok @Data generates the setters and the remaining accessors,
 * which createLineScriptEntity uses to copy a TrackEntity's date, name, points, folder flag,
 * parent id and item id together with the given user id. The parent id is stored with an empty
 * string in place of null and read back with null in place of the empty string.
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

import io.realm.RealmList;
import lombok.Data;
import lombok.Getter;

@Data
@ApiTable("line")
@ScriptPath("get_tracks_and_lines")
public class LineScriptEntity implements TableEntity, ScriptEntity {

    public static final String OK = "OK!";

    @SerializedName("id")
    @Getter
    String id;

    @SerializedName("user_id")
    @Getter
    String userID;

    @SerializedName("create_date")
    @Getter
    String createDate;

    @SerializedName("coordinates")
    @Getter
    RealmList<ArrayPointEntity> trackMarkers;

    @SerializedName("name")
    @Getter
    String name;

    @SerializedName("is_folder")
    @Getter
    boolean isFolder;

    @SerializedName("parent_id")
    String parentId;

    @SerializedName("item_id")
    @Getter
    String itemId;

    // An empty parent id stands for the root folder and is reported as null
    public String getParentId() {
        // Reading also rewrites the field: an empty value is replaced by null in the object
        // itself, so the getter has a side effect on what is later stored or serialized.
        if (parentId != null && parentId.equals(""))
            parentId = null;
        return parentId;
    }

    public void setParentId(String parentId) {
        // Writing null stores "" instead. For example, setParentId(null) leaves the field "", and
        // a following getParentId() turns it back into null.
        if (parentId == null)
            this.parentId = "";
        else
            this.parentId = parentId;

    }

    public static LineScriptEntity createLineScriptEntity(TrackEntity track, String userId){
        LineScriptEntity line = new LineScriptEntity();
        line.setCreateDate(track.getDate());
        line.setName(track.getName());
        line.setUserID(userId);
        // Track points are converted to the array-based point form by TrackAndLinesFromServer
        // before being stored as coordinates.
        line.setTrackMarkers(TrackAndLinesFromServer.convertListPointEntityToArrayPointEntity(track.getPoints()));
        line.setFolder(track.isFolder());
        // Going through setParentId means a null parent id on the track is stored as "".
        line.setParentId(track.getParentId());
        line.setItemId(track.getItemId());

        return line;
    }

    /**
     * Builds a new PointEntity from each point's latitude and longitude, so the result does not
     * share point objects with the track.
     */
    private static RealmList<PointEntity> createTrackMarkerList(TrackEntity track){
        RealmList<PointEntity> pointsList = new RealmList<>();
        for(PointEntity pe: track.getPoints()){
            pointsList.add(new PointEntity(new LatLng(pe.getLat(),pe.getLng())));
        }
        return pointsList;
    }

    /**
     * Copies each track point's latitude and longitude into a new LatLngFromServer, keeping the
     * track's point order.
     */
    private static RealmList<LatLngFromServer> convertDoubleToPointEntity(TrackEntity track){
        RealmList<LatLngFromServer> coordinatesList = new RealmList<>();
        for(PointEntity pointEntity: track.getPoints()){
            LatLngFromServer server = new LatLngFromServer();
            server.setLatitude(pointEntity.getLat());
            server.setLongitude(pointEntity.getLng());
            coordinatesList.add(server);
        }
        return coordinatesList;
    }
}
