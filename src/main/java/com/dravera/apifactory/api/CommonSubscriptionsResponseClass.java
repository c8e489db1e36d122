/*
 * The Gson model for the purchase-creation reply: a url, an error flag and an error code. Because
 * every field is a reference type, any missing key reads as null.
 */
package com.dravera.apifactory.api;

import com.google.gson.annotations.SerializedName;

public class CommonSubscriptionsResponseClass {

    @SerializedName("url")
    private String url;

    public Boolean getError() {
        return error;
    }

    public String getErrorcode() {
        return errorcode;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    @SerializedName("error")
    private Boolean error;
    @SerializedName("errorCode")
    private String  errorcode;

    @Override
    public String toString() {
        // The label printed is ResponseSimpleClass, not this class's name.
        return "ResponseSimpleClass{" +
                "url='" + url + '\'' +
                ", error=" + error +
                ", errorcode='" + errorcode + '\'' +
                '}';
    }
}
