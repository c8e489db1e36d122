/*
 * Gson-mapped profile edit request tagged @ApiTable("edit_profile_mobile") rather than
 * @ScriptPath. It carries a photo, two visibility flags, contact fields and both the current and
 * new password. The getters and id accessors are written by hand, so Lombok's @Data adds the
 * setters, equals, hashCode and toString.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.ScriptEntity;

import lombok.Data;

@Data
@ApiTable("edit_profile_mobile")
public class UpdateProfileScript implements ScriptEntity {

    @SerializedName("id")
    private String id;

    @SerializedName("profile_photo")
    private String photo;

    /**
     * Boxed Boolean, so when the key is missing from the JSON the field stays null rather than
     * false.
     */
    @SerializedName("is_visible")
    private Boolean isVisible;

    @SerializedName("is_hide_contact_data")
    private Boolean isHideContactData;

    private String name;
    private String email;
    private String phone;
    private String password;
    private String newPassword;

    public String getPhoto() {
        return photo;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public Boolean getIsHideContactData() {
        return isHideContactData;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
