package ru.ok.android.sdk;

// Stand-in for the Odnoklassniki SDK's Odnoklassniki (the OK service cannot be reached here). Authorization
// starts the stand-in sign-in screen (OkAuthActivity) for a result; onAuthActivityResult hands its token on.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.util.OkAuthType;

public class Odnoklassniki {
    private static final int AUTH_REQUEST_CODE = 4103;
    private static Odnoklassniki instance;

    private Odnoklassniki() {
    }

    /** The stand-in sign-in serves any application, so its id and key are not checked. */
    public static Odnoklassniki createInstance(Context context, String appId, String appKey) {
        instance = new Odnoklassniki();
        return instance;
    }

    /** The instance made by createInstance, which must come first. */
    public static Odnoklassniki getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No instance available. Odnoklassniki.createInstance() needs to be called before Odnoklassniki.getInstance()");
        }
        return instance;
    }

    /** The local identity grants whatever scopes are asked for, by any way of signing in. */
    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType, String... scopes) {
        activity.startActivityForResult(new Intent(activity, OkAuthActivity.class), AUTH_REQUEST_CODE);
    }

    public boolean isActivityRequestOAuth(int requestCode) {
        return requestCode == AUTH_REQUEST_CODE;
    }

    /** The stand-in starts no posting or invite screens, so no request is one of theirs. */
    public boolean isActivityRequestViral(int requestCode) {
        return false;
    }

    /** True when the result belonged to the authorization and went to the listener. */
    public boolean onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        if (!isActivityRequestOAuth(requestCode)) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(OkAuthActivity.EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            listener.onError(resultCode == Activity.RESULT_CANCELED ? "canceled" : "authorization failed");
            return true;
        }
        try {
            listener.onSuccess(new JSONObject().put("access_token", token));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Results of posting or invite screens; the stand-in starts none, so none is handled. */
    public boolean onActivityResultResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        return false;
    }
}
