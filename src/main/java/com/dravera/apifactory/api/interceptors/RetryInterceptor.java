/*
 * OkHttp interceptor that retries failed responses and renews expired access tokens. A 401
 * triggers a synchronous refresh through IRequestExecutor using the stored refresh token; on
 * success the new tokens are saved and the request is resent once with the new Bearer header.
 * Other failures, and 401s whose refresh fails, resend the unchanged request up to three more
 * times. A 401 still present at the end clears the stored tokens.
 */
package com.dravera.apifactory.api.interceptors;

import com.dravera.android.androidframework.api.token.TokenManager;
import com.dravera.apifactory.api.auth.AuthResponse;
import com.dravera.apifactory.api.auth.RefreshTokenRequest;
import com.dravera.apifactory.interfaces.IRequestExecutor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    private static final int MAX_RETRY_COUNT = 3;
    private TokenManager tokenManager;
    private IRequestExecutor requestExecutor;

    public RetryInterceptor(TokenManager tokenManager, IRequestExecutor requestExecutor) {
        this.tokenManager = tokenManager;
        this.requestExecutor = requestExecutor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);

        if (response == null) {
            return null;
        }
        int retryCount = 0;
        // Example: a request that keeps returning 500 is sent four times, the first call plus
        // three retries, and the last 500 is returned.
        while (!response.isSuccessful() && retryCount < MAX_RETRY_COUNT) {
            if (response.code() == 401) {
                // Blocking call on the interceptor's thread; requestExecutor must have been set
                // through setRestService before any 401 arrives.
                retrofit2.Response<AuthResponse.Token> retrofitResponse = requestExecutor
                        .refreshToken(new RefreshTokenRequest(tokenManager.getRefreshToken()))
                        .execute();
                AuthResponse.Token tokenResponse = retrofitResponse.body();

                if (retrofitResponse.isSuccessful() && retrofitResponse.code() != 401) {
                    tokenManager.saveToken(tokenResponse.getAccessToken());
                    tokenManager.saveRefreshToken(tokenResponse.getRefreshToken());

                    Request updatedRequest = originalRequest.newBuilder()
                            .removeHeader("Authorization")
                            .addHeader("Authorization", "Bearer " + tokenManager.getToken())
                            .build();

                    // Each superseded response is closed before the next proceed so its connection
                    // is released.
                    response.close();
                    response = chain.proceed(updatedRequest);
                    // After a successful refresh the resent response is returned as is, with no
                    // further retries even if it fails.
                    break;
                }
            }
            response.close();
            response = chain.proceed(originalRequest);
            retryCount++;
        }
        // Clearing here means later requests no longer carry tokens the server has rejected.
        if (response.code() == 401) {
            tokenManager.clearTokens();
        }
        return response;
    }

    /**
     * Needed because the executor is built on a client that already contains this interceptor, so
     * AppModule can only pass it in after construction.
     */
    public void setRestService(IRequestExecutor requestExecutor) {
        this.requestExecutor = requestExecutor;
    }
}
