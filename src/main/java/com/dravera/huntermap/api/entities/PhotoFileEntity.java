/*
 * Wraps one photo file path, read from the JSON key "path", as a Realm object without an
 * identifier.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.RealmClass;

@RealmClass
@ApiTable("unused")
public class PhotoFileEntity implements TableEntity{

    @SerializedName("path")
    private String path;

    public PhotoFileEntity() {
    }

    public String getPath() {
        return path;
    }

    // This entity has no id
    @Override
    public void setId(String id) {

    }

    /**
     * Always returns null, and setId discards its argument, so no id is ever kept.
     */
    @Override
    public String getId() {
        return null;
    }
}
