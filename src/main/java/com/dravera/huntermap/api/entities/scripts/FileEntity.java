/*
 * Realm-stored record of the File API table holding an id primary key and a path; Lombok builds
 * equals and hashCode over both fields, while the path getter and id setter are hand-written.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@EqualsAndHashCode
@RealmClass
@NoArgsConstructor
@ApiTable("File")
public class FileEntity implements TableEntity {

    /**
     * Static, so Gson and Realm skip it.
     */
    public static final String PATH = "file";

    @Getter
    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("path")
    private String path;

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

}
