/*
 * Request body for the "get_layouts_by_region_id" script path, which Gson serializes as region_id,
 * timestamp and platform, with platform fixed to "android". Like the global-layouts request it
 * carries no id: getId returns null and setId does nothing.
 */
package com.dravera.huntermap.api.script_entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

@ScriptPath("get_layouts_by_region_id")
public class GetLayoutsByRegionScript implements ScriptEntity {

    @SerializedName("region_id")
    private String regionId;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("platform")
    private String platform = "android";

    /**
     * Leaves regionId null and timestamp 0.
     */
    public GetLayoutsByRegionScript() {
    }

    public GetLayoutsByRegionScript(String regionId, long timestamp) {
        this.regionId = regionId;
        this.timestamp = timestamp;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {

    }

}
