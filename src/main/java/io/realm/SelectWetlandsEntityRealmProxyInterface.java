/*
 * Declares getters and setters for four String fields: id, name, regionIapId and regionId.
 */
package io.realm;

public interface SelectWetlandsEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$name();
    public String realmGet$regionIapId();
    public String realmGet$regionId();
    public void realmSet$id(String value);
    public void realmSet$name(String value);
    public void realmSet$regionIapId(String value);
    public void realmSet$regionId(String value);
}
