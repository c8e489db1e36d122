/*
 * Holds a user profile read from JSON through the Gson field names, and serves both as a script
 * entity and as a map cluster item. getPosition builds a LatLng from the two-value geo_position
 * list, which is stored longitude first, so the order is swapped. Title and snippet stay null.
 * Lombok generates the accessors and an equality over the fields that ignores the superclass.
 */
package com.dravera.huntermap.api.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;
import com.dravera.android.androidframework.api.json.parsingutils.RealmDouble;
import com.dravera.android.androidframework.db.ScriptEntity;

import io.realm.RealmList;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class UserProfileEntity implements ScriptEntity, ClusterItem {
    @SerializedName("id")
    private String id;

    @SerializedName("updatedAt")
    private Long updatedAt;

    @SerializedName("createdAt")
    private Long createdAt;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("email")
    private String email;

    /**
     * These two primitive flags read as false when the JSON omits them, while online and
     * canUseDemo are Boolean and stay null.
     */
    @SerializedName("is_hide_contact_data")
    private boolean hideContactData;

    @SerializedName("is_visible")
    private boolean visible;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("is_online")
    private Boolean online;

    // Stored as [longitude, latitude]
    @SerializedName("geo_position")
    private RealmList<RealmDouble> geoPosition;

    @SerializedName("profile_photo")
    private ProfilePhotoEntity profilePhoto;

    @SerializedName("can_use_demo")
    private Boolean canUseDemo;

    @Override
    public LatLng getPosition() {
        // Only a list of exactly two values counts as a coordinate, so null, empty or longer lists
        // give a null position.
        if (geoPosition != null && geoPosition.size() == 2) {
            // Latitude comes from index 1 and longitude from index 0, so [24.1, 56.9] becomes
            // LatLng(56.9, 24.1).
            return new LatLng(
                    geoPosition.get(1).getVal(),
                    geoPosition.get(0).getVal()
            );
        }
        return null;
    }

    @Override
    public String toString() {
        return "**UserProfileEntity{id='" + id + "', updatedAt=" + updatedAt + ", createdAt="
                + createdAt + ", userId='" + userId + "', email='" + email
                + "', hideContactData=" + hideContactData + ", visible=" + visible + ", name='"
                + name + "', phone='" + phone + "', online=" + online
                + ", geoPosition=" + geoPosition + ", profilePhoto=" + profilePhoto
                + ", canUseDemo=" + canUseDemo + "}";
    }

    /**
     * No title or snippet is supplied, so both cluster item texts are null.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

}
