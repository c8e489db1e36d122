/*
 * Describes an uploaded profile image by path, MIME type and original name, as mapped by Gson;
 * Lombok @Data adds equals, hashCode and toString over these three fields.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ImageProfileEntity implements TableEntity {

    @SerializedName("path")
    private String path;
    @SerializedName("mimetype")
    private String mimetype;
    @SerializedName("originalname")
    private String originalname;

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setOriginalname(String originalname) {
        this.originalname = originalname;
    }

    public String getPath() {
        return path;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getOriginalname() {
        return originalname;
    }

    /**
     * The entity carries no id: setId discards its argument and getId always returns null.
     */
    @Override
    public void setId(String id) {

    }

    @Override
    public String getId() {
        return null;
    }
}
