/*
 * OkHttp interceptor that stamps each outgoing request with an Authorization header and the
 * application id header before passing it on. Requests for auth endpoints, and requests made while
 * no token is stored, carry Basic client credentials from RequestHeaderUtils; all others carry the
 * stored access token as a Bearer token.
 */
package com.dravera.apifactory.api.interceptors;

import android.text.TextUtils;

import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.apifactory.ApplicationData;
import com.dravera.apifactory.api.utils.RequestHeaderUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthorizationInterceptor implements Interceptor {

    private final TokenManager tokenManager;

    public AuthorizationInterceptor(TokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final Request.Builder requestBuilder = request.newBuilder();
        final String token;
        // Substring match on the encoded path, so any path containing "auth", such as
        // /oauth/token, skips the stored token.
        if (request.url().encodedPath().contains("auth")) {
            token = null; //request for authorization. Do not attach the token
        } else {
            token = tokenManager.getToken();
        }
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any Authorization value already on the request rather than adding
            // a second one.
            requestBuilder.header("Authorization", "Bearer " + token);
        } else {
            requestBuilder.header("Authorization", RequestHeaderUtils.getOAuth2Authorization());
        }
        requestBuilder.header("X-Api-Factory-Application-Id", ApplicationData.getInstance().getApplicationId());
        // Rebuilding with the original method and body keeps them unchanged; only the headers
        // differ.
        Request updatedRequest = requestBuilder.method(request.method(), request.body()).build();
        return chain.proceed(updatedRequest);
    }
}
