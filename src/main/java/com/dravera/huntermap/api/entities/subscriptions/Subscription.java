/*
 * Describes a subscription record: its id, the one-month and one-year offer entities, a subscribed
 * flag, an expiry value and an active flag. It implements the Realm proxy interface, and every
 * public getter and setter delegates to the matching realmGet$ or realmSet$ method. In this class
 * those methods simply read or write the field, and a Realm-managed subclass can override them to
 * reach stored data. Gson maps the fields by snake_case keys. Lombok's @Data supplies equals,
 * hashCode and toString next to the hand-written accessors.
 */
package com.dravera.huntermap.api.entities.subscriptions;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.SubscriptionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import lombok.Data;

@Data
public class Subscription implements TableEntity, SubscriptionRealmProxyInterface {

    @SerializedName("id")
    private String id;
    /**
     * The key name ends in _id, but the field is a whole SubscriptionEntity. Gson therefore
     * expects a JSON object under this key, not a bare id string; the same holds for
     * one_year_iap_id.
     */
    @SerializedName("one_month_iap_id")
    private SubscriptionEntity oneMonthIap;
    @SerializedName("one_year_iap_id")
    private SubscriptionEntity oneYearIap;
    @SerializedName("is_subscribe")
    private boolean isSubscribe;
    @SerializedName("expire_date")
    private long expireDate;
    @SerializedName("is_active")
    private boolean isActive;

    public Subscription() {
        // Only a Realm proxy subclass gets its object context injected here; a plain instance
        // built by Gson or by hand skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // Accessors go through the realm proxy methods so managed copies read and write their stored values
    public SubscriptionEntity getOneMonthIap() {
        return realmGet$oneMonthIap();
    }

    public void setOneMonthIap(SubscriptionEntity oneMonthIap) {
        realmSet$oneMonthIap(oneMonthIap);
    }

    public SubscriptionEntity getOneYearIap() {
        return realmGet$oneYearIap();
    }

    public void setOneYearIap(SubscriptionEntity oneYearIap) {
        realmSet$oneYearIap(oneYearIap);
    }

    public boolean isSubscribe() {
        return realmGet$isSubscribe();
    }

    public void setSubscribe(boolean isSubscribe) {
        realmSet$isSubscribe(isSubscribe);
    }

    public long getExpireDate() {
        return realmGet$expireDate();
    }

    public void setExpireDate(long expireDate) {
        realmSet$expireDate(expireDate);
    }

    public boolean isActive() {
        return realmGet$isActive();
    }

    public void setActive(boolean isActive) {
        realmSet$isActive(isActive);
    }

    @Override
    public String getId() {
        // The TableEntity id also goes through realmGet$id, so a proxy's stored id is what callers
        // see.
        return realmGet$id();
    }

    @Override
    public void setId(String id) {
        realmSet$id(id);
    }

    /**
     * For an unmanaged instance, these plain field reads and writes are the only storage.
     */
    @Override
    public long realmGet$expireDate() {
        return expireDate;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isActive() {
        return isActive;
    }

    @Override
    public boolean realmGet$isSubscribe() {
        return isSubscribe;
    }

    @Override
    public SubscriptionEntity realmGet$oneMonthIap() {
        return oneMonthIap;
    }

    @Override
    public SubscriptionEntity realmGet$oneYearIap() {
        return oneYearIap;
    }

    @Override
    public void realmSet$expireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void realmSet$isSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    @Override
    public void realmSet$oneMonthIap(SubscriptionEntity oneMonthIap) {
        this.oneMonthIap = oneMonthIap;
    }

    @Override
    public void realmSet$oneYearIap(SubscriptionEntity oneYearIap) {
        this.oneYearIap = oneYearIap;
    }
}
