/*
 * Holds one mark as returned by a mark synchronisation call. Gson maps JSON keys such as
 * "updatedAt" and "geo" onto the fields, and Lombok's @Data supplies the accessors, except for
 * parentId, which has hand-written ones.
 */
package com.dravera.huntermap.api.script_entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.db.ScriptEntity;

import io.realm.RealmList;
import lombok.Data;

@Data
public class SynchronizeMarksResponseEntity implements ScriptEntity {

    public static final String DONE = "Done";

    @SerializedName(value = "id")
    String id;

    @SerializedName(value = "updatedAt")
    String updatedAt;

    @SerializedName(value = "createdAt")
    String createdAt;

    @SerializedName(value = "create_date")
    String createDate;

    @SerializedName(value = "name")
    String name;

    /**
     * Uses the same "geo" key that MarkScriptEntity stores as [longitude, latitude].
     */
    @SerializedName(value = "geo")
    RealmList<RealmDouble> position;

    @SerializedName(value = "image")
    String image;

    @SerializedName(value = "user_id")
    String userID;

    @SerializedName(value = "is_folder")
    boolean isFolder;

    @SerializedName(value = "parent_id")
    String parentId;

    @SerializedName(value = "item_id")
    String itemId;


    // An empty parent id is normalised to null
    public String getParentId() {
        // An empty value is replaced by null in the field itself, so the getter reports null for
        // both "" and null.
        if (parentId != null && parentId.equals("")) {
            parentId = null;
        }
        return parentId;
    }

    public void setParentId(String parentId) {
        // A null is stored as "", matching MarkScriptEntity's setter.
        if (parentId == null) {
            this.parentId = "";
        } else {
            this.parentId = parentId;
        }
    }
}
