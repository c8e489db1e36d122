/*
 * Opens a URL in whatever app handles a view intent for it.
 */
package com.dravera.android.androidframework.util.system_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dravera.android.androidframework.util.IntentUtils;

/**
 * Browser utils
 */
public final class BrowserUtils {

    //region Constructor

    private BrowserUtils() {
        // Throwing here blocks instances even through reflection.
        throw new Error("Instance is not allowed");
    }

    //endregion


    //region Utils

    public static boolean openWebPage(Context context, String url) {
        Uri webPage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        // The result is whatever IntentUtils.maybeStartActivity reports for this intent.
        return IntentUtils.maybeStartActivity(context, intent);
    }

    //endregion
}
