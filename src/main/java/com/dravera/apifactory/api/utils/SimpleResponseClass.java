/*
 * Gson model for responses that carry a single string under the key "result".
 */
package com.dravera.apifactory.api.utils;

import com.google.gson.annotations.SerializedName;

public class SimpleResponseClass {

    @SerializedName("result")
    public String result;
}
