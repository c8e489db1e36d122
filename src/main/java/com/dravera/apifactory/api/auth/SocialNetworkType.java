/*
 * Social networks the app can sign in with, each pairing the string sent to the server with a
 * drawable and a string resource for display; toString yields that server string, the same value
 * as getType.
 */
package com.dravera.apifactory.api.auth;

import com.dravera.apifactory.R;

public enum SocialNetworkType {
    VK("vk", R.drawable.vk, R.string.social_vk),
    FB("facebook", R.drawable.fb, R.string.social_fb),
    OK("ok", R.drawable.ok, R.string.social_ok),
    /**
     * NONE has an empty type and zero resource ids, so it has no image or label to show.
     */
    NONE("", 0, 0);

    private String type;
    private int image;
    private int text;

    SocialNetworkType(String type, int image, int text) {
        this.type = type;
        this.image = image;
        this.text = text;
    }

    @Override
    public String toString() {
        return type;
    }

    public String getType() {
        return type;
    }

    public int getImage() {
        return image;
    }

    public int getText() {
        return text;
    }
}
