package com.vk.sdk;

// Stand-in for the VK SDK's VKSdk (the VK service cannot be reached here). A login starts the stand-in sign-in
// screen (VKServiceActivity) for a result; onActivityResult turns that result into the current token.

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    private static final int REQUEST_CODE = 4102;

    private VKSdk() {
    }

    /** The local identity grants whatever scope is asked for. */
    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class), REQUEST_CODE);
    }

    /** True when the result belonged to a VK login and went to the callback. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(VKServiceActivity.EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new VKError(resultCode == Activity.RESULT_CANCELED ? "canceled" : "login failed"));
        } else {
            VKAccessToken accessToken = new VKAccessToken(token);
            VKAccessToken.setCurrent(accessToken);
            callback.onResult(accessToken);
        }
        return true;
    }
}
