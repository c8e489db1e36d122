/*
 * Declares paired getters and setters for thirteen fields, including points and markers, two
 * RealmList fields that share the PointEntity element type.
 */
package io.realm;

import com.dravera.huntermap.api.entities.PointEntity;

public interface SelectTrackEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$parentId();
    public String realmGet$itemId();
    public boolean realmGet$isFolder();
    public String realmGet$name();
    public String realmGet$description();
    public String realmGet$date();
    public RealmList<PointEntity> realmGet$points();
    /**
     * speed, color and recordTime are primitives, so they always hold a value and cannot be set to
     * null, unlike the String fields here.
     */
    public double realmGet$speed();
    public boolean realmGet$isLine();
    public int realmGet$color();
    public int realmGet$recordTime();
    public RealmList<PointEntity> realmGet$markers();
    public void realmSet$id(String value);
    public void realmSet$parentId(String value);
    public void realmSet$itemId(String value);
    public void realmSet$isFolder(boolean value);
    public void realmSet$name(String value);
    public void realmSet$description(String value);
    public void realmSet$date(String value);
    public void realmSet$points(RealmList<PointEntity> value);
    public void realmSet$speed(double value);
    public void realmSet$isLine(boolean value);
    public void realmSet$color(int value);
    public void realmSet$recordTime(int value);
    public void realmSet$markers(RealmList<PointEntity> value);
}
