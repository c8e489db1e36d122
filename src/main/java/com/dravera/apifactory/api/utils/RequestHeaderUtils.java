/*
 * Builds HTTP Basic Authorization header values from application credentials held in
 * ApplicationData.
 */
package com.dravera.apifactory.api.utils;

import android.util.Base64;

import com.dravera.apifactory.ApplicationData;

public class RequestHeaderUtils {

    private RequestHeaderUtils() {
    }

    public static String getOAuth2Authorization() {
        ApplicationData applicationData = ApplicationData.getInstance();
        // NO_WRAP keeps the Base64 output on one line, since a line break would corrupt the header
        // value.
        String encoded = Base64.encodeToString(applicationData.getAppInfo().getBytes(), Base64.NO_WRAP);
        return "Basic " + encoded;
    }

    public static String getSocialNetworkAuthorization(String oAuthToken) {
        ApplicationData applicationData = ApplicationData.getInstance();
        // Pairs the social network token with the app secret as user:password before encoding.
        String encoded = Base64.encodeToString((oAuthToken + ":" + applicationData.getAppSecret()).getBytes(),
                Base64.NO_WRAP);
        return "Basic " + encoded;
    }
}
