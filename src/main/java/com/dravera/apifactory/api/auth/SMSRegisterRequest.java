/*
 * Request body that Gson serializes as a JSON object holding the phone number under the key
 * "number".
 */
package com.dravera.apifactory.api.auth;

import com.google.gson.annotations.SerializedName;

public class SMSRegisterRequest {

    @SerializedName("number")
    private String phoneNumber;

    public SMSRegisterRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
