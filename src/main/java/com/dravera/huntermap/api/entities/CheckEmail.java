/*
 * A Gson-mapped username and email pair with no identity: getId always returns null and setId
 * discards its argument.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.ScriptEntity;

import lombok.Data;

@Data
@ApiTable("check_unique_mobile")
public class CheckEmail implements ScriptEntity {

    /**
     * Fixes the JSON key, so renaming the field does not change the serialized name.
     */
    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {

    }
}
