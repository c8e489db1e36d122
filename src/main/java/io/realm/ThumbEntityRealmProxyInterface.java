/*
 * Declares getters and setters for three String fields: path, originalname and mimetype.
 */
package io.realm;

public interface ThumbEntityRealmProxyInterface {
    public String realmGet$path();
    public String realmGet$originalname();
    public String realmGet$mimetype();
    public void realmSet$path(String value);
    public void realmSet$originalname(String value);
    public void realmSet$mimetype(String value);
}
