/*
 * Maps a profile photo record from JSON, holding its id, the owning user id, and nested image and
 * thumbnail objects; Realm stores it under its id.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import lombok.Data;

@Data
@RealmClass
public class ProfilePhotoEntity implements TableEntity {

    @PrimaryKey
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private ImageProfileEntity image;
    @SerializedName("thumb")
    private ThumbEntity thumb;
    @SerializedName("user_id")
    private String userId;

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(ImageProfileEntity image) {
        this.image = image;
    }

    public void setThumb(ThumbEntity thumb) {
        this.thumb = thumb;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads through the Lombok-generated getters, so the nested image and thumb print using their
     * own toString output.
     */
    @Override
    public String toString() {
        return "ProfilePhotoEntity(id=" + this.getId() + ", image=" + this.getImage() + ", thumb=" + this.getThumb() + ", userId=" + this.getUserId() + ")";
    }
}
