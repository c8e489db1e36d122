/*
 * Tells whether an Rx error means the request was unauthorized. Only a Retrofit HttpException with
 * status 401 gives true; any other throwable, including one with another HTTP code, gives false.
 */
package com.dravera.android.androidframework.api.utils;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.functions.Function;

public class AuthorizationFailureChecker implements Function<Throwable, Boolean> {

    public static final int UNAUTHORIZED_HTTP_CODE = 401;

    @Override
    public Boolean apply(Throwable throwable) throws Exception {
        return throwable instanceof HttpException && ((HttpException) throwable).code() == UNAUTHORIZED_HTTP_CODE;
    }
}
