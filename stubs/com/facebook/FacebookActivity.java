package com.facebook;

// Stand-in for Facebook's sign-in screen: the Facebook service cannot be reached here. It signs in the one local
// Facebook identity at once and returns that identity's access token as the activity result.

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {
    public static final String EXTRA_TOKEN = "com.facebook.stand_in.token";

    /** The local identity: the same account on every login. */
    private static final String USER_ID = "100000000000001";
    private static final String TOKEN = "fb-local-user";
    private static final String FIRST_NAME = "Local";
    private static final String LAST_NAME = "Facebook";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, TOKEN));
        finish();
    }

    /** The Graph API's "me" node with the fields asked for (and id), or null for a token that is not the identity's. */
    static JSONObject me(String token, String fields) throws JSONException {
        if (!TOKEN.equals(token)) {
            return null;
        }
        JSONObject all = new JSONObject().put("id", USER_ID).put("first_name", FIRST_NAME).put("last_name", LAST_NAME)
                .put("name", FIRST_NAME + " " + LAST_NAME);
        JSONObject me = new JSONObject().put("id", USER_ID);
        for (String field : (fields == null ? "name" : fields).split(",")) {
            if (all.has(field.trim())) me.put(field.trim(), all.get(field.trim()));
        }
        return me;
    }
}
