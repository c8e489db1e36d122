/*
 * Declares getters and setters for a String userId and a myRegions list of CommonMyRegion objects.
 */
package io.realm;

import com.dravera.huntermap.model.CommonMyRegion;

public interface TestRealmRealmProxyInterface {
    public String realmGet$userId();
    public RealmList<CommonMyRegion> realmGet$myRegions();
    public void realmSet$userId(String value);
    public void realmSet$myRegions(RealmList<CommonMyRegion> value);
}
