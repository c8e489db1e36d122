/*
 * Describes one map layout layer for a region, mapped from JSON by Gson and keyed in Realm by id.
 * It carries the layer type, region, geo file name, drawing order, color, icon and update time,
 * and getFilePath builds the file's full location from the root URL held by ApplicationData. The
 * FIELD_ constants hold the Java field names as strings.
 */
package com.dravera.huntermap.api.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.apifactory.ApplicationData;

import io.realm.annotations.PrimaryKey;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;

@Data
@EqualsAndHashCode(callSuper = false)
@Setter
@ApiTable("")
public class LayoutsEntity implements TableEntity {
    @PrimaryKey
    private String id;
    @SerializedName("layout_type_id")
    private String layoutTypeId;
    @SerializedName("region_id")
    private String regionId;
    @SerializedName("geo_file")
    private String geoFile;
    @SerializedName("is_default")
    private boolean isDefault;
    /**
     * Drawing order is kept as a String, as delivered, not as a number.
     */
    @SerializedName("z_index")
    private String zIndex;
    @SerializedName("color")
    private String color;
    @SerializedName("updatedAt")
    private long updatedAt;
    @SerializedName("icon")
    private String icon;
    private boolean global;

    /**
     * These strings must equal the field names exactly, so renaming layoutTypeId, regionId or
     * global means updating the matching constant.
     */
    public static final String FIELD_LAYOUT = "layoutTypeId";
    public static final String FIELD_REGION = "regionId";
    public static final String FIELD_GLOBAL = "global";

    public String getLayoutTypeId() {
        return layoutTypeId;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getGeoFile() {
        return geoFile;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getZIndex() {
        return zIndex;
    }

    public String getColor() {
        return color;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getIcon() {
        return icon;
    }

    public LayoutsEntity() {
        global = false;
    }

    public boolean isGlobal() {
        return global;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null or empty geoFile returns "" rather than the bare root. Otherwise the two are joined
     * with no separator: root R and geoFile g.json give Rg.json, so R must already end in any
     * slash it needs.
     */
    public String getFilePath() {
        String path = "";
        if (!TextUtils.isEmpty(geoFile)) {
            path = ApplicationData.getInstance().getFileRootUrl().concat(geoFile);
        }
        return path;
    }
}
