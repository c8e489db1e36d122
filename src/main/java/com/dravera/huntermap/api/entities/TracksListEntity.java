/*
 * Realm record for one row of a track list, either created empty or filled from a TrackEntity by
 * the copy constructor. Lombok generates accessors, equals, hashCode and toString for every field,
 * so adding a field changes equality.
 */
package com.dravera.huntermap.api.entities;

import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.RealmList;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@NoArgsConstructor
@ApiTable("")
public class TracksListEntity implements TableEntity {

    /**
     * These strings must stay equal to the names of the userId and id fields they refer to.
     */
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_ID = "id";

    @PrimaryKey
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String id;

    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String userId;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String name;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String createDate;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String description;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String date;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String recordTime;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private RealmList<PointEntity> points;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private RealmList<PointEntity> markers;
    // Selection state is kept in memory only and not stored by Realm
    @Ignore
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private boolean isSelected;
    @Getter(AccessLevel.PUBLIC)
    private boolean onDelete;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private boolean isLine;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private boolean isFolder;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String parentId;
    @Getter(AccessLevel.PUBLIC)
    @Setter(AccessLevel.PUBLIC)
    private String itemId;


    /**
     * Copies identity, name, creation date, points and folder placement from the track.
     * Description, recordTime and markers are left null, so callers must handle those as unset.
     */
    public TracksListEntity(TrackEntity trackEntity) {

        this.id = trackEntity.getId();

        this.userId = trackEntity.getUserId();
        this.name = trackEntity.getName();
        this.createDate = trackEntity.getCreateDate();

        this.points = trackEntity.getPoints();
        // date takes the track's creation date, so date and createDate start with the same value.
        this.date = trackEntity.getCreateDate();
        // Rows built from a track always start with isLine false, even when the entity is being
        // rebuilt.
        this.isLine = false;
        this.isFolder = trackEntity.isFolder();
        this.parentId = trackEntity.getParentId();
        this.itemId = trackEntity.getItemId();
    }


}
