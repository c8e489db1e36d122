/*
 * Links a wetlands record to a region id and a region IAP id, stored in the table named by
 * @ApiTable without timestamps. It can be built from raw ids, or from a WetlandsEntity plus an IAP
 * id the caller supplies. The FIELD_ constants give the two region field names as strings.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@ApiTable("Rename")
@NoTimestamp
public class SelectWetlandsEntity implements TableEntity {
	public static final String FIELD_REGION_ID = "regionId";
	public static final String FIELD_REGION_IAP_ID = "regionIapId";
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;

	private String regionId;

	private String regionIapId;

	/**
	 * In this form name is left null.
	 */
	public SelectWetlandsEntity(String id, String regionId, String regionIapId) {
		this.id = id;
		this.regionId = regionId;
		this.regionIapId = regionIapId;
	}

	/**
	 * id, name and regionId come from the wetlands record, but the IAP id comes from the caller.
	 */
	public SelectWetlandsEntity(WetlandsEntity wetlandsEntity, String regionIapId) {
		id = wetlandsEntity.getId();
		name = wetlandsEntity.getName();
		regionId = wetlandsEntity.getRegionId();
		this.regionIapId = regionIapId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {

		this.id = id;
	}
}
