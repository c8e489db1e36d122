/*
 * A minimal TableEntity whose only state is the id read from the JSON key "id", exposed through
 * getId and setId; it is annotated @NoTimestamp and @ApiTable with the name Rename.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.db.TableEntity;

@NoTimestamp
@ApiTable("Rename")
public class MainScreenEntity implements TableEntity {
    @SerializedName("id")
    private String id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

}
