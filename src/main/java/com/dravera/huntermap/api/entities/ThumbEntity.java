/*
 * Describes an image file by path, mime type and original name, each mapped from a JSON key; it
 * has no identity, since getId returns null and setId discards its argument.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class ThumbEntity implements TableEntity {

	@SerializedName("path")
	private String path;
	@SerializedName("mimetype")
	private String mimetype;
	@SerializedName("originalname")
	private String originalname;

	@Override
	public String getId() {

		return null;
	}

	@Override
	public void setId(String id) {

	}
}
