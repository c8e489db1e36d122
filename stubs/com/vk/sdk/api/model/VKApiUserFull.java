package com.vk.sdk.api.model;

// Stand-in for the VK SDK's VKApiUserFull (the VK service cannot be reached here).

public class VKApiUserFull {
    public final int id;
    public final String first_name;
    public final String last_name;

    public VKApiUserFull(int id, String firstName, String lastName) {
        this.id = id;
        first_name = firstName;
        last_name = lastName;
    }
}
