package com.vk.sdk;

// Stand-in for VK's sign-in screen: the VK service cannot be reached here. It signs in the one local VK identity
// at once and returns that identity's access token as the activity result.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VKServiceActivity extends Activity {
    static final String EXTRA_TOKEN = "com.vk.sdk.stand_in.token";

    /** The local identity: the same account on every login. */
    public static final int USER_ID = 100001;
    public static final String TOKEN = "vk-local-user";
    public static final String FIRST_NAME = "Local";
    public static final String LAST_NAME = "Vkontakte";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, TOKEN));
        finish();
    }
}
