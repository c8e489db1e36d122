/*
 * Response body whose JSON "success" field Gson reads into id, which getId returns as is.
 */
package com.dravera.apifactory.api.auth;

import com.google.gson.annotations.SerializedName;

public class SMSRegisterResponse {

    @SerializedName("success")
    private String id;

    public String getId() {
        return id;
    }
}
