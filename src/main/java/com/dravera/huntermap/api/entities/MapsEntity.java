/*
 * Describes one map with id, name, expiry date text, price and two flags, persisted in Realm and
 * filled from JSON.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import lombok.Data;

@Data
@RealmClass
@ApiTable("Rename")
@NoTimestamp
public class MapsEntity implements TableEntity {

    @SerializedName("id")
    @PrimaryKey
    private String id;

    @SerializedName("name")
    private String name;
    private String expiredDate;
    private int price;
    private boolean isExpired;
    private boolean isSelected;
}
