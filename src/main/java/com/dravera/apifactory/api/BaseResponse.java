/*
 * A generic envelope: Gson fills the JSON "data" field as T and leaves it null when the field is
 * absent.
 */
package com.dravera.apifactory.api;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    @SerializedName("data")
    protected T data;

    public T getData() {
        return data;
    }
}
