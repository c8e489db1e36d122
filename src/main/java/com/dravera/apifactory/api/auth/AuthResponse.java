package com.dravera.apifactory.api.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Login reply: the user object under "data" and the issued tokens under "token".
 */
public class AuthResponse<T> {

    @SerializedName("data")
    private T data;

    @SerializedName("token")
    private Token token;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getRefreshToken() {
        return token.getRefreshToken();
    }

    /**
     * Token pair and the id of the user it was issued to; also the whole reply of auth/refresh.
     */
    public static class Token {

        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user_id")
        private String userId;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUserId() {
            return userId;
        }
    }
}
