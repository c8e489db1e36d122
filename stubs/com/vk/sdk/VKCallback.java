package com.vk.sdk;

// Stand-in for the VK SDK's VKCallback (the VK service cannot be reached here).

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT result);

    void onError(VKError error);
}
