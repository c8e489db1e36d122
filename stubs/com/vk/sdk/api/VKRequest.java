package com.vk.sdk.api;

// Stand-in for the VK SDK's VKRequest: the VK API cannot be reached here, so users.get is answered locally for
// the stand-in sign-in's one identity (the current token's), on the main thread as the real request does.

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

public class VKRequest {
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    private final String method;

    /** users.get without user ids answers the current user; the names are always in its answer. */
    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
    }

    public void executeWithListener(VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            VKAccessToken token = VKAccessToken.currentToken();
            if (!"users.get".equals(method)) {
                listener.onError(new VKError("unknown method " + method));
            } else if (token == null || !VKServiceActivity.TOKEN.equals(token.accessToken)) {
                listener.onError(new VKError("User authorization failed: no access_token passed."));
            } else {
                VKList<VKApiUserFull> users = new VKList<>();
                users.add(new VKApiUserFull(VKServiceActivity.USER_ID, VKServiceActivity.FIRST_NAME, VKServiceActivity.LAST_NAME));
                listener.onComplete(new VKResponse(users));
            }
        });
    }
}
