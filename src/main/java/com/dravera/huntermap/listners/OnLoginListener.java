/*
 * Login callback whose onAuthorize does nothing unless a subclass overrides it.
 */
package com.dravera.huntermap.listners;

public class OnLoginListener {

    public void onAuthorize(String userId) {
    }
}
