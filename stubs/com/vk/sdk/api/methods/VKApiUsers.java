package com.vk.sdk.api.methods;

// Stand-in for the VK SDK's VKApiUsers (the VK service cannot be reached here).

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiUsers {
    public VKRequest get(VKParameters parameters) {
        return new VKRequest("users.get", parameters);
    }
}
