/*
 * Holds a selectable copy of a track, filled either from a TrackEntity or built empty with a
 * random colour. The copy constructor takes every field from the source track except the ignored
 * selection flag. parentId passes through a setter and getter pair that maps null to an empty
 * string on write and back to null on read.
 */
package com.dravera.huntermap.api.entities;

import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.utils.MathUtils;

import io.realm.RealmList;
import io.realm.annotations.Ignore;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
@ApiTable("selected_tracks")
public class SelectTrackEntity implements TableEntity {

	private String id;
	private String name;
	private String description;
	private String date;
	private double speed;
	private int recordTime;
	private RealmList<PointEntity> points;
	private RealmList<PointEntity> markers;
	private boolean isLine;
	// UI state only, not persisted
	@Ignore
	private boolean isSelected;
	private int color;

	private boolean isFolder;
	private String parentId;
	private String itemId;

	/**
	 * Assigns fields directly, so parentId is not normalised here: a null from the source stays
	 * null until setParentId is called.
	 */
	public SelectTrackEntity(TrackEntity trackEntity) {

		id = trackEntity.getId();
		name = trackEntity.getName();
		description = trackEntity.getDescription();
		date = trackEntity.getDate();
		recordTime = trackEntity.getRecordTime();
		speed = trackEntity.getSpeed();
		points = trackEntity.getPoints();
		markers = trackEntity.getMarkers();
		isLine = trackEntity.isLine();
		color = trackEntity.getColor();
		isFolder = trackEntity.isFolder();
		parentId = trackEntity.getParentId();
		itemId = trackEntity.getItemId();
	}

	public SelectTrackEntity() {
		// Only this no-argument path picks a random colour; the copy constructor takes the source
		// track's colour instead.
		color = MathUtils.getRandomColor();
	}

	@Override
	public String getId() {

		return id;
	}

	@Override
	public void setId(String id) {

		this.id = id;
	}

	// An empty parent id is stored in place of null
	public String getParentId() {

		if (parentId != null && parentId.equals("")) {
			// Reading also rewrites the field, so after the first get the object no longer holds
			// an empty string.
			parentId = null;
		}
		return parentId;
	}

	public void setParentId(String parentId) {

		if (parentId == null) {
			this.parentId = "";
		} else {
			this.parentId = parentId;
		}
	}
}
