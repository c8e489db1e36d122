/*
 * Holds the request sent for the check_purchase_region script path. Gson keys carry the region id
 * and a platform fixed to "android", and the object keeps no id of its own.
 */
package com.dravera.huntermap.api.entities.scripts.purchase;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

@ScriptPath("check_purchase_region")
public class CheckPurchaseRegionScript implements ScriptEntity {

    @SerializedName("platform")
    private String platform;
    @SerializedName("region_id")
    private String regionId;

    public CheckPurchaseRegionScript(String regionId) {
        // Every instance reports the same platform, so callers supply only the region.
        this.platform = "android";
        this.regionId = regionId;
    }


    @Override
    public String getId() {
        // There is no id field: getId always returns null and setId discards its argument.
        return null;
    }

    @Override
    public void setId(String id) {

    }
}
