/*
 * Declares getters and setters for a String id, two boolean flags, a long expireDate and two
 * single SubscriptionEntity references, oneMonthIap and oneYearIap.
 */
package io.realm;

import com.dravera.huntermap.api.entities.subscriptions.SubscriptionEntity;

public interface SubscriptionRealmProxyInterface {
    public String realmGet$id();
    public boolean realmGet$isSubscribe();
    public boolean realmGet$isActive();
    /**
     * expireDate is a primitive long, so it always holds a value, unlike the String-typed date
     * fields in other interfaces here.
     */
    public long realmGet$expireDate();
    public SubscriptionEntity realmGet$oneMonthIap();
    public SubscriptionEntity realmGet$oneYearIap();
    public void realmSet$id(String value);
    public void realmSet$isSubscribe(boolean value);
    public void realmSet$isActive(boolean value);
    public void realmSet$expireDate(long value);
    public void realmSet$oneMonthIap(SubscriptionEntity value);
    public void realmSet$oneYearIap(SubscriptionEntity value);
}
