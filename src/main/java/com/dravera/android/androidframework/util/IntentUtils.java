package com.dravera.android.androidframework.util;

import android.content.Context;
import android.content.Intent;

/**
 * Intent utils
 */
public final class IntentUtils {

    //region Constructor

    private IntentUtils() {
        throw new Error("Instance is not allowed");
    }

    //endregion


    //region Utils

    /**
     * Starts the intent only if some activity can handle it.
     *
     * @return true if the activity was started
     */
    public static boolean maybeStartActivity(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Intent that lets the user pick an image; the result's data is the image's content Uri.
     */
    public static Intent pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    //endregion
}
