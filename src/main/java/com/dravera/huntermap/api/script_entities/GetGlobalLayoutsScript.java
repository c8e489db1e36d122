/*
 * Request body for the "globals" script path. Gson serializes a timestamp and a platform field
 * fixed to "android". The request has no identity: getId returns null and setId ignores its
 * argument.
 */
package com.dravera.huntermap.api.script_entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

@ScriptPath("globals")
public class GetGlobalLayoutsScript implements ScriptEntity {

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("platform")
    private String platform = "android";

    /**
     * The no-argument form leaves timestamp at 0.
     */
    public GetGlobalLayoutsScript() {
    }

    public GetGlobalLayoutsScript(long timestamp) {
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
