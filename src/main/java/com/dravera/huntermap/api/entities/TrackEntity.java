/*
 * Realm-stored record of either a recorded track or a drawn line, built empty or from one of two
 * server script entities. Both server-built forms take their ordered points from the converted
 * server geometry, start with an empty marker list and get a fresh random colour. The point list
 * drives the derived values: path length, start point and whether the record counts as a marker
 * list. The parent id is stored as an empty string when absent and read back as null.
 */
package com.dravera.huntermap.api.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;
import com.dravera.huntermap.utils.DistanceUtils;
import com.dravera.huntermap.utils.MathUtils;

import io.realm.RealmList;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import lombok.Data;

@Data
@ApiTable("")
public class TrackEntity implements TableEntity {

    /**
     * Strings equal to the field names, so queries can name fields without spelling them out.
     */
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_ID = "id";

    @PrimaryKey
    private String id;
    private String userId;
    private String name;
    private String createDate;
    private String description;
    private String date;
    private int recordTime;
    private double speed;
    private RealmList<PointEntity> points;
    private RealmList<PointEntity> markers;
    /**
     * Excluded from Realm storage, so selection lives only on the in-memory object.
     */
    @Ignore
    private boolean isSelected;
    private boolean onDelete;
    private boolean isLine;
    private boolean isSynchronized;
    private int color;
    private boolean isFolder;
    private String parentId;

    private String itemId;

    public TrackEntity() {
        // A new colour is drawn on each construction, including from server data, so colour is not
        // carried over from the server.
        color = MathUtils.getRandomColor();
    }

    public TrackEntity(TrackScripEntity trackScripEntity) {
        id = trackScripEntity.getId();
        userId = trackScripEntity.getUserID();
        name = trackScripEntity.getName();
        createDate = trackScripEntity.getCreateDate();

        RealmList<PointEntity> pointEntityList = TrackAndLinesFromServer.convertListArrayPointEntityToPointEntity(trackScripEntity.getGeoline());

        points = pointEntityList;
        markers = new RealmList<>();
        date = trackScripEntity.getCreateDate();
        recordTime = trackScripEntity.getRecordTime();
        speed = trackScripEntity.getSpeed();
        // Tracks carry record time and speed from the server, while lines leave both at their
        // default of zero.
        isLine = false;
        color = MathUtils.getRandomColor();
        isFolder = trackScripEntity.isFolder();
        parentId = trackScripEntity.getParentId();
        itemId = trackScripEntity.getItemId();
    }

    public TrackEntity(LineScriptEntity lineScriptEntity) {
        id = lineScriptEntity.getId();
        userId = lineScriptEntity.getUserID();
        name = lineScriptEntity.getName();
        createDate = lineScriptEntity.getCreateDate();
        // A line's track markers become its points, so distance and start point work the same as
        // for tracks.
        points = TrackAndLinesFromServer.convertListArrayPointEntityToPointEntity(lineScriptEntity.getTrackMarkers());
        markers = new RealmList<>();
        date = lineScriptEntity.getCreateDate();
        isLine = true;
        color = MathUtils.getRandomColor();
        isFolder = lineScriptEntity.isFolder();
        parentId = lineScriptEntity.getParentId();
        itemId = lineScriptEntity.getItemId();
    }

    /**
     * Sums the spherical distance between each pair of consecutive points. For example, three
     * points give two segments, while null, empty or single-point lists give 0.
     */
    public double distance() {
        if (points == null) return 0;
        double dist = 0;
        for (int i = 1; i < points.size(); i++) {
            dist += SphericalUtil.computeDistanceBetween(new LatLng(points.get(i).getLat(), points.get(i).getLng()),
                    new LatLng(points.get(i - 1).getLat(), points.get(i - 1).getLng()));
        }
        return dist;
    }

    public LatLng getStartPoint() {
        // Falls back to (0, 0) unless the first point passes hasStartPoint.
        double lat = hasStartPoint() ? points.get(0).getLat() : 0;
        double lng = hasStartPoint() ? points.get(0).getLng() : 0;
        return new LatLng(lat, lng);
    }

    private boolean hasStartPoint() {
        // Only a first point with both latitude and longitude strictly above zero counts. For
        // example, latitude -33 fails the check.
        return points != null && points.size() > 0 && points.get(0).getLat() > 0 && points.get(0).getLng() > 0;
    }

    public boolean isMarkerList() {
        // True when there are no points at all, including a null list.
        return points == null || points.isEmpty();
    }

    // A missing parent is stored as an empty string
    public void setParentId(String parentId) {
        if (parentId == null) this.parentId = "";
        else this.parentId = parentId;
    }

    public String getParentId() {
        // Reverses setParentId: an empty stored value is read back as null. The field is left as
        // stored, since a stored object can only be written inside a transaction.
        if (parentId != null && parentId.equals("")) return null;
        return parentId;
    }

    /**
     * Divides the DistanceUtils sum by 1000, multiplies the record time by 3600000, then divides
     * the first result by the second.
     */
    static double getTrackSpeed(TrackScripEntity trackScripEntity) {
        RealmList<PointEntity> points = TrackAndLinesFromServer.convertListArrayPointEntityToPointEntity(trackScripEntity.getGeoline());
        double dist = DistanceUtils.distance(points) / 1000;
        long time = trackScripEntity.getRecordTime() * 3600000;
        return dist / time;
    }
}
