package com.vk.sdk.api;

// Stand-in for the VK SDK's VKResponse (the VK service cannot be reached here).

public class VKResponse {
    /** The answer as model objects, e.g. a VKList of VKApiUserFull for users.get. */
    public final Object parsedModel;

    VKResponse(Object parsedModel) {
        this.parsedModel = parsedModel;
    }
}
