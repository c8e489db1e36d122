/*
 * Stores one record with an id, iap_id, price and two timestamp strings, read from JSON by Gson
 * under the annotated keys and saved by Realm; Lombok generates the accessors, and setId is
 * written out to satisfy TableEntity.
 */
package com.dravera.huntermap.api.entities.maps;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@NoArgsConstructor
@RealmClass
public class IapEntity implements TableEntity {

    /**
     * Realm primary key, so each stored id must be unique.
     */
    @Getter
    @SerializedName("id")
    @PrimaryKey
    private String id;

    @Getter
    @Setter
    @SerializedName("iap_id")
    private String iapId;

    @Getter
    @Setter
    @SerializedName("price")
    private String price;

    @Getter
    @Setter
    @SerializedName("createdAt")
    private String createdAt;

    @Getter
    @Setter
    @SerializedName("updatedAt")
    private String updatedAt;

    @Override
    public void setId(String id) {
        this.id = id;
    }

}
