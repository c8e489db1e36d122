package io.realm;

/**
 * ProfileSwitchEntity accessors. The two flags are boxed, so null round-trips.
 */
public interface ProfileSwitchEntityRealmProxyInterface {
    public String realmGet$id();
    public Boolean realmGet$isVisible();
    public Boolean realmGet$isHiddenContacts();
    public void realmSet$id(String value);
    public void realmSet$isVisible(Boolean value);
    public void realmSet$isHiddenContacts(Boolean value);
}
