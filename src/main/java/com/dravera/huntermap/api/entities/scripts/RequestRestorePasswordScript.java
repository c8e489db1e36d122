/*
 * Payload for the reset_password table holding an email, a code and a new password, each
 * serialized under its own key. The one-argument constructor sets only the email and leaves code
 * and newPassword null, while the all-args constructor takes email, code and newPassword in that
 * order.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.db.ScriptEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiTable("reset_password")
public class RequestRestorePasswordScript implements ScriptEntity {

    @Getter
    @SerializedName("email")
    @Setter
    private String email;

    @Getter
    @SerializedName("code")
    @Setter
    private String code;

    @Getter
    @SerializedName("newPassword")
    @Setter
    private String newPassword;

    public RequestRestorePasswordScript(String email) {
        this.email = email;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
        // no impl
    }

}
