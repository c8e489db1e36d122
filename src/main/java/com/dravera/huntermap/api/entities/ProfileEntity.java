/*
 * Describes a user profile that Gson reads from the API and Realm stores under its id.
 * SerializedName maps snake_case JSON keys such as user_id and image_path onto the fields, while
 * fields without it use their own names as keys. A profile can be created empty, with only an id,
 * or as a copy of another profile, and toString prints every field.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.NoTimestamp;
import com.dravera.android.androidframework.db.ScriptEntity;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@ApiTable("load_profile")
@NoTimestamp
@Data
@RealmClass
public class ProfileEntity implements ScriptEntity {

    public ProfileEntity() {
    }

    public ProfileEntity(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHiddenContacts(boolean hiddenContacts) {
        isHiddenContacts = hiddenContacts;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSocial(boolean social) {
        isSocial = social;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    @PrimaryKey
    @SerializedName("id")
    @SuppressWarnings("unused")
    private String id;
    @SerializedName("user_id")
    private String userId;
    private String name;
    private String email;
    private String phone;
    private String password;
    @SerializedName("is_visible")
    private boolean isVisible;
    /**
     * Public, unlike the other fields, so it can be read or written directly as well as through
     * the Lombok-generated isHiddenContacts() and setHiddenContacts.
     */
    @SerializedName("is_hide_contact_data")
    public boolean isHiddenContacts;
    @SerializedName("image_path")
    private String photo;
    @SerializedName("thumb_path")
    private String thumb;

    /**
     * Copies id, name, contact fields, password, visibility flags and image paths. userId,
     * canUseDemo and isSocial are not copied and keep their defaults of null, null and false.
     */
    public ProfileEntity(ProfileEntity profile) {
        this.id = profile.getId();
        this.name = profile.getName();
        this.email = profile.getEmail();
        this.phone = profile.getPhone();
        this.password = profile.getPassword();
        this.isVisible = profile.isVisible();
        this.isHiddenContacts = profile.isHiddenContacts();
        this.photo = profile.getPhoto();
        this.thumb = profile.getThumb();
    }

    /**
     * A boxed Boolean, so it stays null when the JSON has no can_use_demo key, which keeps it
     * distinct from an explicit false.
     */
    @Getter
    @Setter
    @SerializedName("can_use_demo")
    private Boolean canUseDemo;
    /**
     * Has no SerializedName, so Gson matches the JSON key isSocial. Lombok names the getter
     * isSocial() because the field is a primitive boolean starting with "is".
     */
    @Getter
    private boolean isSocial;

    @Override
    public String toString() {
        return "ProfileEntity{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", isVisible=" + isVisible +
                ", isHiddenContacts=" + isHiddenContacts +
                ", photo='" + photo + '\'' +
                ", thumb='" + thumb + '\'' +
                ", canUseDemo=" + canUseDemo +
                ", isSocial=" + isSocial +
                '}';
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Holds the Java field name userId, not the JSON key user_id.
     */
    public static final String FIELD_USER_ID = "userId";
}
