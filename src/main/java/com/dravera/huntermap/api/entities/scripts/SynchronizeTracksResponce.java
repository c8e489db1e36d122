/*
 * Gson-mapped payload with the same "data" and "deleted" shape as the marks response, but it holds
 * track records and reads its id from the "_id" key rather than "id". Because the getters and the
 * id accessors are written out, Lombok generates only the remaining setters and equals, hashCode
 * and toString.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;

import java.util.List;

import lombok.Data;

@Data
public class SynchronizeTracksResponce implements TableEntity {

    @SerializedName("_id")
    private String id;

    @SerializedName("data")
    private List<TrackScripEntity> data;

    @SerializedName("deleted")
    private List<String> deleted;

    public List<TrackScripEntity> getData() {
        return data;
    }

    public List<String> getDeleted() {
        return deleted;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
    }
}
