package com.vk.sdk.api;

// Stand-in for the VK SDK's VKError (the VK service cannot be reached here).

public class VKError {
    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError (" + errorMessage + ")";
    }
}
