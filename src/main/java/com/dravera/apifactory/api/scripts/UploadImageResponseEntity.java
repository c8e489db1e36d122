package com.dravera.apifactory.api.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class UploadImageResponseEntity implements TableEntity {
    /**
     * Deserialized, but not reachable through TableEntity: getId below always returns null.
     */
    @SerializedName("id")
    String id;
    @SerializedName("image")
    ImageEntity image;
    @SerializedName("thumb")
    ImageEntity thumb;

    @Override
    public String getId() {
        return null;
    }

    /**
     * Ignores its argument; the id field is never changed through this method.
     */
    @Override
    public void setId(String id) {
        //nothing
    }
}
