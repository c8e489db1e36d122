/*
 * Collects the parts of a Retrofit setup through chained with methods and turns them into an
 * implementation of the service type. Each call to build creates a new Retrofit instance from the
 * current fields, so the builder can be reused or changed between builds.
 */
package com.dravera.android.androidframework.api.rest;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Класс для построения REST-сервиса
 */

public class RestServiceBuilder<T> {

    private Class<T> serviceClass;

    private String baseUrl;

    private Converter.Factory converterFactory;

    private CallAdapter.Factory сallAdapterFactory;

    private OkHttpClient okHttpClient;

    public RestServiceBuilder<T> withServiceClass(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
        return this;
    }

    public RestServiceBuilder<T> withBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RestServiceBuilder<T> withConverterFactory(Converter.Factory converterFactory) {
        this.converterFactory = converterFactory;
        return this;
    }

    public RestServiceBuilder<T> withCallAdapterFactory(CallAdapter.Factory сallAdapterFactory) {
        this.сallAdapterFactory = сallAdapterFactory;
        return this;
    }

    public RestServiceBuilder<T> withOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public T build() {
        // Retrofit's builder rejects a null base URL, client or factory, so every with method must
        // be called before build.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(сallAdapterFactory)
                .build();
        // serviceClass must be an interface for Retrofit to create the implementation.
        return retrofit.create(serviceClass);
    }
}
