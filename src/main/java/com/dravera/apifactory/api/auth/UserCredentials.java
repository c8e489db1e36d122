package com.dravera.apifactory.api.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for login, social login and registration. Fields left null are not sent.
 */
public class UserCredentials {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("name")
    private String name;

    /**
     * Access token issued by the social network (social login only).
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("is_license_checked")
    private Boolean isLicenseChecked;

    public UserCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public UserCredentials(String accessToken) {
        this.accessToken = accessToken;
    }

    public UserCredentials(String username, String password, String name, boolean isLicenseChecked) {
        this(username, password);
        this.name = name;
        this.isLicenseChecked = isLicenseChecked;
    }

    public String getUsername() {
        return username;
    }

    public void setName(String name) {
        this.name = name;
    }
}
