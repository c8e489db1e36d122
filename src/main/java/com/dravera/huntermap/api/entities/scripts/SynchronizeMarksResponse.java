/*
 * Gson-mapped payload with an id, records under "data" and string ids under "deleted". Lombok
 * @Data generates the getId and setId that TableEntity declares. It skips the two getters written
 * here by hand.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.script_entities.SynchronizeMarksResponseEntity;

import java.util.List;

import lombok.Data;

@Data
public class SynchronizeMarksResponse implements TableEntity {

    @SerializedName("id")
    private String id;

    @SerializedName("data")
    private List<SynchronizeMarksResponseEntity> data;

    @SerializedName("deleted")
    private List<String> deleted;

    public List<SynchronizeMarksResponseEntity> getData() {
        return data;
    }

    public List<String> getDeleted() {
        return deleted;
    }

}
