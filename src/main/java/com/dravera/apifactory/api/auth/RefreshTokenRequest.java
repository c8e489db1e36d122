package com.dravera.apifactory.api.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for auth/refresh; the refresh token is sent under the JSON key "refresh_token".
 */
public class RefreshTokenRequest {

    @SerializedName("refresh_token")
    private String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
