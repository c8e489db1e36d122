package ru.ok.android.sdk;

// Stand-in for the Odnoklassniki SDK's OkListener (the OK service cannot be reached here).

import org.json.JSONObject;

public interface OkListener {
    void onSuccess(JSONObject json);

    void onError(String error);
}
