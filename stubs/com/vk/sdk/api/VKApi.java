package com.vk.sdk.api;

// Stand-in for the VK SDK's VKApi (the VK service cannot be reached here).

import com.vk.sdk.api.methods.VKApiUsers;

public class VKApi {
    public static VKApiUsers users() {
        return new VKApiUsers();
    }
}
