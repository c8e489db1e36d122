/*
 * Describes a region from the regions API table, bound to the self_geo_position script, with a
 * name and a centre stored as a Realm list of doubles; getLat and getLong read that pair back as
 * coordinates.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.db.ScriptEntity;

import io.realm.RealmList;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@NoArgsConstructor
@ApiTable("regions")
@ScriptPath("self_geo_position")
public class RequestRegionsListScript implements ScriptEntity {

    private String id;

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    @SerializedName("region_center")
    private RealmList<RealmDouble> regionCenter;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
        // no impl
    }

    /**
     * Index 0 is the latitude; a null list or one whose size is not exactly 2 gives 0.0, so [55.7,
     * 37.6] yields 55.7 but [55.7] yields 0.0.
     */
    public double getLat() {
        return regionCenter == null || regionCenter.size() != 2 ? 0.0 : regionCenter.get(0).getVal();
    }

    public double getLong() {
        return regionCenter == null || regionCenter.size() != 2 ? 0.0 : regionCenter.get(1).getVal();
    }

}
