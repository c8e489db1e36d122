package com.facebook.login;

// Stand-in for the Facebook SDK's LoginResult (the Facebook service cannot be reached here).

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
