/*
 * Upload result holding an id plus the full image and its thumbnail as nested ImageEntity records;
 * Lombok @Data supplies accessors, equals and hashCode, while getId is written out to satisfy
 * TableEntity.
 */
package com.dravera.apifactory.api.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class UploadImageResponseEntity implements TableEntity {
    @SerializedName("id")
    String id;
    @SerializedName("image")
    ImageEntity image;
    @SerializedName("thumb")
    ImageEntity thumb;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        //nothing
    }
}
