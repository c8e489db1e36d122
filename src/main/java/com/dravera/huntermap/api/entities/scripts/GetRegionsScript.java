/*
 * Request for the get_iap_regions script whose only payload is a platform field preset to android;
 * it carries no id, so getId returns null and setId does nothing.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

import lombok.NoArgsConstructor;

@ScriptPath("get_iap_regions")
@NoArgsConstructor
public class GetRegionsScript implements ScriptEntity {

    @SerializedName("platform")
    private String platform = "android";

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
        // no impl
    }

}
