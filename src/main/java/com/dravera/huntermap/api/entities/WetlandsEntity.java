/*
 * Describes a wetlands layer record in the "layout_types" API table, which carries no timestamps.
 * Each record has an id, a name and a z_index from JSON, and is tied to a region through regionId.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.Ignore;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiTable("layout_types")
@NoTimestamp
public class WetlandsEntity implements TableEntity {

    /**
     * Must match the name of the regionId field so that queries filtering by region resolve.
     */
    public static final String FIELD_REGION = "regionId";

    private String pk;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("z_index")
    private int zIndex;

    private String regionId;

    // UI selection state, not persisted and not part of equality
    @Ignore
    @EqualsAndHashCode.Exclude
    private boolean isSelected;

    public WetlandsEntity(){
    }

    /**
     * Sets only id and regionId, leaving pk and name null and zIndex at 0.
     */
    public WetlandsEntity(String id, String regionId){
        this.id = id;
        this.regionId = regionId;
    }


}
