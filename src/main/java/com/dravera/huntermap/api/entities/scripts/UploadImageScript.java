/*
 * Gson-mapped entity tagged @ScriptPath("image_factory_start"). It holds an id and, under the
 * "image" key, a field of type retrofit2.http.Multipart. The id accessors and getMarksRemove are
 * written out, so Lombok generates the remaining setter and equals, hashCode and toString.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;

import lombok.Data;
import retrofit2.http.Multipart;

@Data
@ScriptPath("image_factory_start")
public class UploadImageScript implements ScriptEntity{

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private Multipart marksRemove;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Multipart getMarksRemove() {
        return marksRemove;
    }

}
