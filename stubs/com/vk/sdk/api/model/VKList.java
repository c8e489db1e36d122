package com.vk.sdk.api.model;

// Stand-in for the VK SDK's VKList (the VK service cannot be reached here).

import java.util.ArrayList;

public class VKList<T> extends ArrayList<T> {
}
