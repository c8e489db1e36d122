/*
 * Describes one subscription offer: its id, iap id, price, and created and updated stamps, all
 * kept as strings. As in Subscription, each public accessor delegates to a realmGet$ or realmSet$
 * method that reads or writes the field directly here, so a Realm-managed subclass can override
 * where the values live. A Subscription holds two of these, one for the one-month offer and one
 * for the one-year offer.
 */
package com.dravera.huntermap.api.entities.subscriptions;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import io.realm.SubscriptionEntityRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import lombok.Data;

@Data
public class SubscriptionEntity implements TableEntity, SubscriptionEntityRealmProxyInterface {

    @SerializedName("id")
    private String id;
    @SerializedName("iap_id")
    private String iapId;
    /**
     * The price is a String, so it keeps whatever text the JSON holds and is never converted to a
     * number.
     */
    @SerializedName("price")
    private String price;
    /**
     * The timestamp keys are camelCase, unlike the snake_case iap_id, so they must match the JSON
     * spelling exactly.
     */
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("updatedAt")
    private String updatedAt;

    public SubscriptionEntity() {
        // Context injection runs only when the instance is a Realm proxy; plain instances keep
        // their fields as ordinary Java state.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // Accessors go through the realm proxy methods so managed copies read and write their stored values
    public String getIapId() {
        return realmGet$iapId();
    }

    public void setIapId(String iapId) {
        realmSet$iapId(iapId);
    }

    public String getPrice() {
        return realmGet$price();
    }

    public void setPrice(String price) {
        realmSet$price(price);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    @Override
    public String getId() {
        // The id read through TableEntity comes via realmGet$id, so a managed proxy returns its
        // stored id rather than this field.
        return realmGet$id();
    }

    @Override
    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$iapId() {
        return iapId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$price() {
        return price;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$iapId(String iapId) {
        this.iapId = iapId;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$price(String price) {
        this.price = price;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
