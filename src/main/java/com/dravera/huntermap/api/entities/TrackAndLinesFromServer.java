/*
 * Carries the tracks and lines lists read from a server response under the keys tracks and lines,
 * and has no id of its own. Two static helpers convert between PointEntity objects and
 * ArrayPointEntity coordinate arrays. They write longitude before latitude, so each array has the
 * order [lng, lat], and they read it back in that same order.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.json.parsingutils.ArrayPointEntity;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.script_entities.LineScriptEntity;
import com.dravera.huntermap.api.script_entities.TrackScripEntity;

import io.realm.RealmList;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class TrackAndLinesFromServer implements TableEntity, ScriptEntity {

	@SerializedName("tracks")
	private RealmList<TrackScripEntity> tracks;

	@SerializedName("lines")
	private RealmList<LineScriptEntity> lines;

	public RealmList<TrackScripEntity> getTracks() {

		return tracks;
	}

	public RealmList<LineScriptEntity> getLines() {

		return lines;
	}

	@Override
	public String getId() {

		return null;
	}

	@Override
	public void setId(String id) {

	}

	/**
	 * Each input array needs at least two coordinates, or get(1) throws. Index 0 is read as
	 * longitude and index 1 as latitude, so [30.5, 50.4] becomes lat 50.4, lng 30.5; an empty
	 * input yields an empty list.
	 */
	public static RealmList<PointEntity> convertListArrayPointEntityToPointEntity(RealmList<ArrayPointEntity> listArrayPointEntity) {

		RealmList<PointEntity> listPointEntity = new RealmList<>();
		for (ArrayPointEntity arrayPointEntity : listArrayPointEntity) {
			PointEntity pointEntity = new PointEntity();
			pointEntity.setLat(arrayPointEntity.coordinates.get(1).getVal()); // coordinates are stored as [lng, lat]
			pointEntity.setLng(arrayPointEntity.coordinates.get(0).getVal());
			listPointEntity.add(pointEntity);
		}
		return listPointEntity;
	}

	/**
	 * The order of the two adds sets the layout: a point with lat 50.4 and lng 30.5 gives
	 * coordinates [30.5, 50.4], which the method above turns back into the same point.
	 */
	public static RealmList<ArrayPointEntity> convertListPointEntityToArrayPointEntity(List<PointEntity> listPointEntity) {

		RealmList<ArrayPointEntity> listArrayPointEntity = new RealmList<>();
		for (PointEntity pointEntity : listPointEntity) {
			ArrayPointEntity arrayPointEntity = new ArrayPointEntity();
			arrayPointEntity.coordinates.add(new RealmDouble(pointEntity.getLng())); // coordinates are stored as [lng, lat]
			arrayPointEntity.coordinates.add(new RealmDouble(pointEntity.getLat()));
			listArrayPointEntity.add(arrayPointEntity);
		}
		return listArrayPointEntity;
	}
}
