/*
 * Request for the get_marks_list script, sent with a user id and a region id under snake_case
 * keys; the no-argument constructor leaves both null, and the object has no id of its own.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

import lombok.NoArgsConstructor;

@NoArgsConstructor
@ScriptPath("get_marks_list")
public class GetMarksScript implements ScriptEntity {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("region_id")
    private String regionId;

    public GetMarksScript(String userId, String regionId) {
        this.userId = userId;
        this.regionId = regionId;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
        // no impl
    }

}
