package com.vk.sdk;

// Stand-in for the VK SDK's VKAccessToken (the VK service cannot be reached here).

public class VKAccessToken {
    private static volatile VKAccessToken current;

    public final String accessToken;

    VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The token of the last login, null before one. */
    public static VKAccessToken currentToken() {
        return current;
    }

    static void setCurrent(VKAccessToken token) {
        current = token;
    }
}
