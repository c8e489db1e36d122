/*
 * Collects connection and read timeouts plus interceptors through chained calls, then copies them
 * into a fresh OkHttpClient.Builder when build() runs. Until its setter is called, a timeout holds
 * 0 and a null unit, and build() passes both on unchanged.
 */
package com.dravera.android.androidframework.api.httpclient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * This class help you to create newInstance of {@link OkHttpClient}
 *
 */
public class OkHttpBuilder {
    private long connectionTimeOut;
    private TimeUnit connectionTimeOutTimeUnit;
    private long readTimeOut;
    private TimeUnit readTimeOutTimeUnit;
    /**
     * Kept in the order added and handed to the client in that order; adding the same interceptor
     * twice registers it twice.
     */
    private List<Interceptor> interceptors = new ArrayList<>();

    public OkHttpBuilder withConnectionTimeOut(long connectionTimeOut,
                                               TimeUnit connectionTimeOutTimeUnit) {
        this.connectionTimeOut = connectionTimeOut;
        this.connectionTimeOutTimeUnit = connectionTimeOutTimeUnit;
        return this;
    }

    public OkHttpBuilder withReadTimeOut(long readTimeOut,
                                         TimeUnit readTimeOutTimeUnit) {
        this.readTimeOut = readTimeOut;
        this.readTimeOutTimeUnit = readTimeOutTimeUnit;
        return this;
    }

    public OkHttpBuilder withInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * Each call makes a new client from the current settings, so this builder can be reused and
     * later clients include every interceptor added so far.
     */
    public OkHttpClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeOut, connectionTimeOutTimeUnit)
                .readTimeout(readTimeOut, readTimeOutTimeUnit);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
