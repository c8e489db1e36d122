package com.dravera.huntermap.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * Opens the dialer with the number filled in; nothing happens when no app can dial.
     */
    public static void launchPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone.trim(), null));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no dialer on the device
        }
    }
}
