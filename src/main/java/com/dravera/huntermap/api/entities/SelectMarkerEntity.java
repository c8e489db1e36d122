/*
 * Stores a copy of a marker: its coordinates, texts, image, folder and deletion flags, and parent
 * and item ids, under the "selected_markes" table annotation. The MarkerEntity constructor copies
 * each of these fields from a marker. getParentId and setParentId take the place of Lombok's
 * generated pair, so a missing parent is written as an empty string and read back as null. getId,
 * setId and the copying constructor all go through the realmGet$/realmSet$ accessors.
 */
package com.dravera.huntermap.api.entities;

import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.SelectMarkerEntityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;
import lombok.Data;

@Data
@ApiTable("selected_markes")
public class SelectMarkerEntity implements TableEntity, SelectMarkerEntityRealmProxyInterface {

    @PrimaryKey
    @Required
    private String id;
    /**
     * These are primitive fields, so a fresh instance has 0 coordinates and false flags rather
     * than null.
     */
    private double lat;
    private double lng;
    private String name;
    private String description;
    private String date;
    private String image;
    private boolean onDelete;
    private boolean isFolder;
    private String parentId;
    private String itemId;

    public SelectMarkerEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A null entity throws NullPointerException at the first getter call, before any field is set.
     */
    public SelectMarkerEntity(MarkerEntity entity) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(entity.getId());
        realmSet$lat(entity.getLat());
        realmSet$lng(entity.getLng());
        realmSet$name(entity.getName());
        realmSet$description(entity.getDescription());
        realmSet$date(entity.getDate());
        realmSet$image(entity.getImage());
        realmSet$onDelete(entity.isOnDelete());
        realmSet$isFolder(entity.isFolder());
        // Writes through realmSet$parentId, not setParentId, so a null parent id from the marker
        // is stored as null instead of an empty string. getParentId returns null in both cases.
        realmSet$parentId(entity.getParentId());
        realmSet$itemId(entity.getItemId());
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(String id) {
        realmSet$id(id);
    }

    // A missing parent is stored as an empty string
    public String getParentId() {
        // An empty string is read back as null, so this getter never returns an empty string. The
        // field is left as stored.
        if (realmGet$parentId() != null && realmGet$parentId().equals("")) {
            return null;
        }
        return realmGet$parentId();
    }

    public void setParentId(String parentId) {
        // Maps null to "", so setParentId(null) followed by getParentId() returns null, while
        // setParentId("a1") round-trips as "a1".
        if (parentId == null) {
            realmSet$parentId("");
        } else {
            realmSet$parentId(parentId);
        }

    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public boolean realmGet$isFolder() {
        return isFolder;
    }

    @Override
    public String realmGet$itemId() {
        return itemId;
    }

    @Override
    public double realmGet$lat() {
        return lat;
    }

    @Override
    public double realmGet$lng() {
        return lng;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public boolean realmGet$onDelete() {
        return onDelete;
    }

    /**
     * Returns the stored value as is, so unlike getParentId it can return an empty string.
     */
    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public void realmSet$isFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    @Override
    public void realmSet$itemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public void realmSet$lat(double lat) {
        this.lat = lat;
    }

    @Override
    public void realmSet$lng(double lng) {
        this.lng = lng;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$onDelete(boolean onDelete) {
        this.onDelete = onDelete;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }
}
