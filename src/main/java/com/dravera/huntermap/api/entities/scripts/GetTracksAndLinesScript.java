/*
 * Request for the get_tracks_and_lines script carrying one user id; Lombok's all-args constructor
 * takes just that id, and @Data adds equals, hashCode and toString over it while the id methods
 * stay empty.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
@ScriptPath("get_tracks_and_lines")
@AllArgsConstructor
public class GetTracksAndLinesScript implements ScriptEntity {

    @Getter
    @Setter
    @SerializedName("user_id")
    private String userId;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
        // no impl
    }

}
