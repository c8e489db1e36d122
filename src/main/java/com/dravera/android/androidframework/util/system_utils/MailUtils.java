package com.dravera.android.androidframework.util.system_utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dravera.android.androidframework.util.IntentUtils;

/**
 * Mail utils
 */
public final class MailUtils {

    //region Constructor

    private MailUtils() {
        throw new Error("Instance is not allowed");
    }

    //endregion


    //region Utils

    /**
     * Opens a mail app with a new letter to the letter's address.
     *
     * @return false if no mail app can handle it
     */
    public static boolean writeEmail(Context context, EMailLetter letter) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", letter.getAddress(), null));
        return IntentUtils.maybeStartActivity(context, intent);
    }

    //endregion
}
