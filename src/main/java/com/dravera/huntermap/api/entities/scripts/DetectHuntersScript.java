/*
 * Request for the detect_hunters script, sending a platform preset to android plus the longitude
 * and latitude of one map position; it has no id, so getId returns null and setId does nothing.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

import lombok.NoArgsConstructor;

@ScriptPath("detect_hunters")
@NoArgsConstructor
public class DetectHuntersScript implements ScriptEntity {

    @SerializedName("platform")
    private String platform = "android";

    /**
     * Sent under the key longtitude exactly as written here.
     */
    @SerializedName("longtitude")
    private double longitude;

    @SerializedName("latitude")
    private double latitude;

    public DetectHuntersScript(LatLng position) {
        this.longitude = position.longitude;
        this.latitude = position.latitude;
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
