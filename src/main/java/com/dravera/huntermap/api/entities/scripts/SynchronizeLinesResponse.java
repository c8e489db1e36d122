/*
 * Result of a lines sync, read by Gson: data holds LineScriptEntity objects and deleted holds
 * strings. Lombok @Data adds equals, hashCode and toString over all three fields, and the id
 * methods are overridden to do nothing.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class SynchronizeLinesResponse implements TableEntity {

    @SerializedName("_id")
    private String id;

    @SerializedName("data")
    @Getter
    @Setter
    private List<LineScriptEntity> data;

    @SerializedName("deleted")
    @Getter
    @Setter
    private List<String> deleted;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
        // no impl
    }

}
