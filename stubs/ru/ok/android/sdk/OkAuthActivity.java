package ru.ok.android.sdk;

// Stand-in for Odnoklassniki's sign-in screen: the OK service cannot be reached here. It signs in the one local
// OK identity at once and returns that identity's access token as the activity result.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OkAuthActivity extends Activity {
    static final String EXTRA_TOKEN = "ru.ok.android.sdk.stand_in.token";

    /** The local identity's token: the same account on every login. */
    private static final String TOKEN = "ok-local-user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, TOKEN));
        finish();
    }
}
