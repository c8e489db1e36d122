/*
 * Declares storage for an auth token and a refresh token, with methods to save them, read them,
 * check that each is present, and clear both.
 */
package com.dravera.android.androidframework.api.token;

public interface TokenManager {

    String getToken();

    void saveToken(String string);

    boolean hasToken();

    String getRefreshToken();

    void saveRefreshToken(String refreshToken);

    boolean hasRefreshToken();

    void clearTokens();
}
