/*
 * Represents a map marker or a folder of markers, stored in Realm and built either from a
 * PointEntity or from a bare map position. Markers and folders link through parentId, whose getter
 * and setter translate between null and an empty string. The onDelete and isSynchronized flags are
 * persisted, while selection, navigation and an attached track exist only in memory.
 */
package com.dravera.huntermap.api.entities;

import com.google.android.gms.maps.model.LatLng;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import lombok.Data;

@Data
@RealmClass
@ApiTable("")
public class MarkerEntity implements TableEntity {


    /**
     * These name strings must match the userId and id fields below, so lookups by field name stay
     * in step with them.
     */
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_ID = "id";
    @PrimaryKey
    private String id;
    private String userId;
    private double lat;
    private double lng;
    private String name;
    private String description;
    private String date;
    private String image;
    private String imageForUpload;
    private boolean onDelete;
    private boolean isSynchronized;
    @Ignore
    private boolean isSelected;
    @Ignore
    private boolean isNavigated;
    @Ignore
    private TrackEntity track;
    private boolean isFolder;
    private String parentId;
    private String itemId;

    public MarkerEntity() {
    }

    /**
     * Copies position, text, image, folder and parent fields from the point. userId and the flags
     * stay at their defaults. parentId is assigned directly rather than through the setter, so a
     * null from the point is stored as null, and getParentId still returns null for it.
     */
    public MarkerEntity(PointEntity pointEntity) {
        this.id = pointEntity.getId();
        this.lat = pointEntity.getLat();
        this.lng = pointEntity.getLng();
        this.name = pointEntity.getName();
        this.description = pointEntity.getDescription();
        this.date = pointEntity.getDate();
        this.image = pointEntity.getImage();
        this.imageForUpload = pointEntity.getImageForUpload();
        this.isFolder = pointEntity.isFolder();
        this.parentId = pointEntity.getParentId();
        this.itemId = pointEntity.getItemId();
    }

    /**
     * Builds a marker holding only coordinates, with a null id until one is set.
     */
    public MarkerEntity(LatLng pointLatLng) {
        this.lat = pointLatLng.latitude;
        this.lng = pointLatLng.longitude;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setNavigated(boolean navigated) {
        isNavigated = navigated;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getImageForUpload() {
        return imageForUpload;
    }

    public void setImageForUpload(String imageForUpload) {
        this.imageForUpload = imageForUpload;
    }

    // An empty stored parent id stands for "no parent"
    public String getParentId() {
        if (parentId != null && parentId.equals("")) return null;
        return parentId;
    }

    public void setParentId(String parentId) {
        // For example, setParentId(null) saves "", and getParentId() then turns that back into
        // null.
        if (parentId == null) this.parentId = "";
        else this.parentId = parentId;
    }
}
