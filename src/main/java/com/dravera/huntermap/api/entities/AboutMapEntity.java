/*
 * Holds twenty-three String fields, with id serving as the TableEntity key, and lets the object
 * travel between Android components as a Parcel. Lombok's @Data generates the remaining accessors,
 * equals, hashCode and toString. writeToParcel flattens the fields in one fixed order, the
 * protected Parcel constructor reads them back in that same order, and the static CREATOR is the
 * hook Android uses to rebuild instances.
 */
package com.dravera.huntermap.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.Data;

@Data
@ApiTable("")
public class AboutMapEntity implements TableEntity , Parcelable {

    /**
     * Serves as the TableEntity key through the hand-written getId and setId below.
     */
    private String id;
    private String huntingLand;
    private String land;
    private String square;
    private String status;
    private String user;
    private String address;
    private String address2;
    private String site;
    private String phone;
    private String iconPin;
    private String layInfo;
    private String iconMail;
    private String iconPhone;
    private String adressInfo;
    private String license;
    private String protectedText;
    private String huntingMo;
    /**
     * Coordinates are kept as text, so callers must parse them and be ready for null.
     */
    private String pointLatitude;
    private String pointLongitude;
    private String link;
    private String photo;
    private String description;

    /**
     * Creates an empty instance in which every field is null.
     */
    public AboutMapEntity() {
        super();
    }

    /**
     * Lombok skips generating a getter that already exists, so this explicit method is the one
     * that satisfies TableEntity.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    // Parcel
    protected AboutMapEntity(Parcel in) {
        super();

        // Fields must be read in exactly the order writeToParcel writes them, because a Parcel has
        // no field names; a new field has to go at the same position in both methods, or each
        // later field picks up its neighbour's value.
        this.id = in.readString();
        this.huntingLand = in.readString();
        this.land = in.readString();
        this.square = in.readString();
        this.status = in.readString();
        this.user = in.readString();
        this.address = in.readString();
        this.address2 = in.readString();
        this.site = in.readString();
        this.phone = in.readString();
        this.iconPin = in.readString();
        this.layInfo = in.readString();
        this.iconMail = in.readString();
        this.iconPhone = in.readString();
        this.adressInfo = in.readString();
        this.license = in.readString();
        this.protectedText = in.readString();
        this.huntingMo = in.readString();
        this.pointLatitude = in.readString();
        this.pointLongitude = in.readString();
        this.link = in.readString();
        this.photo = in.readString();
        this.description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null, so fields that were never
        // set survive the round trip unchanged.
        dest.writeString(this.id);
        dest.writeString(this.huntingLand);
        dest.writeString(this.land);
        dest.writeString(this.square);
        dest.writeString(this.status);
        dest.writeString(this.user);
        dest.writeString(this.address);
        dest.writeString(this.address2);
        dest.writeString(this.site);
        dest.writeString(this.phone);
        dest.writeString(this.iconPin);
        dest.writeString(this.layInfo);
        dest.writeString(this.iconMail);
        dest.writeString(this.iconPhone);
        dest.writeString(this.adressInfo);
        dest.writeString(this.license);
        dest.writeString(this.protectedText);
        dest.writeString(this.huntingMo);
        dest.writeString(this.pointLatitude);
        dest.writeString(this.pointLongitude);
        dest.writeString(this.link);
        dest.writeString(this.photo);
        dest.writeString(this.description);
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors, which holds because every
        // field is a String.
        return 0;
    }

    /**
     * Android finds this by its exact name and modifiers, so it must stay public, static, final
     * and called CREATOR.
     */
    public static final Creator<AboutMapEntity> CREATOR = new Creator<AboutMapEntity>() {
        @Override
        public AboutMapEntity createFromParcel(Parcel in) {
            return new AboutMapEntity(in);
        }

        @Override
        public AboutMapEntity[] newArray(int size) {
            // Returns an array of the requested size filled with nulls.
            return new AboutMapEntity[size];
        }
    };

}
