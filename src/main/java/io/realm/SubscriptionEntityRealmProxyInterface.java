/*
 * Declares getters and setters for five String fields, so price, createdAt and updatedAt are all
 * held as Strings rather than numbers or dates.
 */
package io.realm;

public interface SubscriptionEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$price();
    public String realmGet$iapId();
    public String realmGet$createdAt();
    public String realmGet$updatedAt();
    public void realmSet$id(String value);
    public void realmSet$price(String value);
    public void realmSet$iapId(String value);
    public void realmSet$createdAt(String value);
    public void realmSet$updatedAt(String value);
}
