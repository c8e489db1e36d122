/*
 * Gson model of an uploaded file record as the API returns it, mapped to the "File" table; Lombok
 * generates equals and hashCode over all five fields, a getter and setter for id and a getter for
 * path.
 */
package com.dravera.apifactory.api.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@EqualsAndHashCode
@ApiTable("File")
public class ImageEntity implements TableEntity {

    public static final String PATH = "file";

    @Getter
    @Setter
    @SerializedName("id")
    private String id;
    @Getter
    @SerializedName("path")
    private String path;
    @SerializedName("mimetype")
    private String mimetype;
    @SerializedName("originalname")
    private String originalname;
    @SerializedName("size")
    private String size;
}
