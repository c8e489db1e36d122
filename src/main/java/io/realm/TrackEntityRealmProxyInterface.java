/*
 * Declares paired getters and setters for seventeen fields: eight Strings, two RealmList of
 * PointEntity fields named points and markers, a double speed, two ints and four booleans.
 */
package io.realm;

import com.dravera.huntermap.api.entities.PointEntity;

/**
 * Holds every field of SelectTrackEntityRealmProxyInterface with the same types, plus userId,
 * createDate, onDelete and isSynchronized.
 */
public interface TrackEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$itemId();
    public String realmGet$userId();
    public String realmGet$name();
    public String realmGet$description();
    public String realmGet$createDate();
    public String realmGet$date();
    /**
     * points and markers are separate lists with the same PointEntity element type, each with its
     * own getter and setter.
     */
    public RealmList<PointEntity> realmGet$points();
    public RealmList<PointEntity> realmGet$markers();
    public String realmGet$parentId();
    public double realmGet$speed();
    public int realmGet$color();
    public boolean realmGet$isLine();
    public boolean realmGet$isFolder();
    public int realmGet$recordTime();
    public boolean realmGet$onDelete();
    public boolean realmGet$isSynchronized();
    public void realmSet$id(String value);
    public void realmSet$itemId(String value);
    public void realmSet$userId(String value);
    public void realmSet$name(String value);
    public void realmSet$description(String value);
    public void realmSet$createDate(String value);
    public void realmSet$date(String value);
    public void realmSet$points(RealmList<PointEntity> value);
    public void realmSet$markers(RealmList<PointEntity> value);
    public void realmSet$parentId(String value);
    public void realmSet$speed(double value);
    public void realmSet$color(int value);
    public void realmSet$isLine(boolean value);
    public void realmSet$isFolder(boolean value);
    public void realmSet$recordTime(int value);
    public void realmSet$onDelete(boolean value);
    public void realmSet$isSynchronized(boolean value);
}
