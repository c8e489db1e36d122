/*
 * Holds one map record as a Realm object read from JSON by Gson. Its only state is the string id,
 * exposed through the TableEntity getter and setter.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
@ApiTable("Rename")
@NoTimestamp
public class MapEntity implements TableEntity {

    /**
     * Gson fills this from the JSON key "id", and Realm uses it as the primary key.
     */
    @SerializedName("id")
    @PrimaryKey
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
