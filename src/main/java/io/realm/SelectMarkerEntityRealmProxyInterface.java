/*
 * Declares paired getters and setters for eleven plain-valued fields: seven Strings, two booleans
 * and two primitive doubles, lng and lat. Only the String fields can be given null.
 */
package io.realm;

public interface SelectMarkerEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$parentId();
    public String realmGet$itemId();
    public boolean realmGet$isFolder();
    public String realmGet$name();
    public String realmGet$description();
    public String realmGet$image();
    /**
     * date is held as a String, not as a numeric or date type.
     */
    public String realmGet$date();
    public double realmGet$lng();
    public double realmGet$lat();
    public boolean realmGet$onDelete();
    public void realmSet$id(String value);
    public void realmSet$parentId(String value);
    public void realmSet$itemId(String value);
    public void realmSet$isFolder(boolean value);
    public void realmSet$name(String value);
    public void realmSet$description(String value);
    public void realmSet$image(String value);
    public void realmSet$date(String value);
    public void realmSet$lng(double value);
    public void realmSet$lat(double value);
    public void realmSet$onDelete(boolean value);
}
