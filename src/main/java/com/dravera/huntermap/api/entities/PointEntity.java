/*
 * Holds one map point or folder that Realm stores and the Google Maps clustering library draws:
 * lat and lng feed getPosition, name becomes the cluster title and description the snippet. A
 * point can be built empty, from a map position, or by copying fields out of a MarkScriptEntity or
 * a MarkerEntity. parentId and itemId link a point to other records. parentId is kept as an empty
 * string in the field but handed out as null. isSelected is not persisted, so it is lost whenever
 * the object is reloaded from storage.
 */
package com.dravera.huntermap.api.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.script_entities.MarkScriptEntity;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import lombok.Data;

@Data
@RealmClass
public class PointEntity implements TableEntity, ClusterItem {

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    @PrimaryKey
    private String id;
    private double lat;
    private double lng;
    private String name;
    private String description;
    private String date;
    private String image;
    private String imageForUpload;
    private boolean onDelete;
    // UI selection state, not persisted
    @Ignore
    private boolean isSelected;
    private boolean isFolder;
    private String parentId;
    private String itemId;

    public boolean isSelected(){
        return isSelected;
    }

    public void setSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    public PointEntity() {
    }

    /**
     * Only the coordinates are set; id, name and every other field stay null or false until
     * assigned.
     */
    public PointEntity(LatLng position) {

        lat = position.latitude;
        lng = position.longitude;
    }

    /**
     * Example: a position list of [30.5, 50.4] gives lat 50.4 and lng 30.5, so the list needs at
     * least two entries. description, imageForUpload and onDelete are not copied and keep their
     * defaults.
     */
    public PointEntity(MarkScriptEntity markScriptEntity){
        id = markScriptEntity.getId();
        // position is stored as [lng, lat]
        lat = markScriptEntity.getPosition().get(1).getVal();
        lng = markScriptEntity.getPosition().get(0).getVal();
        name = markScriptEntity.getName();
        date = markScriptEntity.getCreateDate();
        image = markScriptEntity.getImage();
        isFolder = markScriptEntity.isFolder();
        parentId = markScriptEntity.getParentId();
        itemId = markScriptEntity.getItemId();
    }

    /**
     * Copies every persisted field except onDelete, which stays false. parentId is assigned
     * directly, bypassing the null-to-empty conversion in setParentId.
     */
    public PointEntity(MarkerEntity markerEntity) {

        id = markerEntity.getId();
        lat = markerEntity.getLat();
        lng = markerEntity.getLng();
        name = markerEntity.getName();
        date = markerEntity.getDate();
        description = markerEntity.getDescription();
        image = markerEntity.getImage();
        imageForUpload = markerEntity.getImageForUpload();
        isFolder = markerEntity.isFolder();
        parentId = markerEntity.getParentId();
        itemId = markerEntity.getItemId();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * A new LatLng is built on each call, so later setLat or setLng changes show up the next time
     * clustering asks for the position.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lng);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return description;
    }

    /**
     * A stored empty string is turned back into null and that null is written into the field.
     * Callers therefore get either null or a non-empty id, never "".
     */
    public String getParentId() {
        if(parentId != null && parentId.equals("")){
            parentId = null;
        }
        return parentId;
    }


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Stores null as an empty string. For example, setParentId(null) leaves the field holding "",
     * and a following getParentId() returns null and rewrites the field to null.
     */
    public void setParentId(String parentId) {
        if(parentId == null){
            this.parentId = "";
        } else {
            this.parentId = parentId;
        }
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public boolean isOnDelete() {
        return onDelete;
    }

    public void setOnDelete(boolean onDelete) {
        this.onDelete = onDelete;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageForUpload() {
        return imageForUpload;
    }

    public void setImageForUpload(String imageForUpload) {
        this.imageForUpload = imageForUpload;
    }
}
