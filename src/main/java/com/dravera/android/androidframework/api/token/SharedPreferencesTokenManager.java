/*
 * Keeps the auth token and the refresh token in SharedPreferences under two fixed keys. An empty
 * string means no token: the getters return "" when nothing was saved, the has methods test for
 * non-empty text, and clearTokens writes "" instead of removing the keys.
 */
package com.dravera.android.androidframework.api.token;

import android.content.SharedPreferences;

public class SharedPreferencesTokenManager implements TokenManager {

    private static final String AUTH_TOKEN = "auth_token";
    private static final String REFRESH_TOKEN = "refresh_token";

    private SharedPreferences sharedPreferences;

    public SharedPreferencesTokenManager(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public String getToken() {
        return sharedPreferences.getString(AUTH_TOKEN, "");
    }

    @Override
    public void saveToken(String token) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following getToken already sees the new token.
        sharedPreferences.edit().putString(AUTH_TOKEN, token).apply();
    }

    @Override
    public boolean hasToken() {
        return !sharedPreferences.getString(AUTH_TOKEN, "").equals("");
    }

    @Override
    public String getRefreshToken() {
        return sharedPreferences.getString(REFRESH_TOKEN, "");
    }

    @Override
    public void saveRefreshToken(String refreshToken) {
        sharedPreferences.edit().putString(REFRESH_TOKEN, refreshToken).apply();
    }

    @Override
    public boolean hasRefreshToken() {
        return !sharedPreferences.getString(REFRESH_TOKEN, "").equals("");
    }

    @Override
    public void clearTokens() {
        // After these two writes, hasToken and hasRefreshToken both return false.
        sharedPreferences.edit().putString(AUTH_TOKEN, "").apply();
        sharedPreferences.edit().putString(REFRESH_TOKEN, "").apply();
    }
}
