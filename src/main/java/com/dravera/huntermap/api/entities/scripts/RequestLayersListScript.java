/*
 * Request for the get_layout_types script, built only through its one-argument constructor, with
 * the region id serialized as region_id; it has no id of its own.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

@ScriptPath("get_layout_types")
public class RequestLayersListScript implements ScriptEntity {

    @SerializedName("region_id")
    private String regionId;

    public RequestLayersListScript(String regionId) {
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
