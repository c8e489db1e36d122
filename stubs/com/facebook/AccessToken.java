package com.facebook;

// Stand-in for the Facebook SDK's AccessToken (the Facebook service cannot be reached here).

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
