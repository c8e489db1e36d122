/*
 * Holds one region's in-app subscription record, filled by Gson from the JSON keys in each
 * @SerializedName and identified through the TableEntity id accessors. It pairs a RegionEntity
 * with a one-month and a one-year IapEntity, and adds subscription, demo, bank, active, expiry and
 * purchase-method state. equals and hashCode cover the same twelve fields, so two records match
 * only when every mapped value matches, nested entities included.
 */
package com.dravera.huntermap.api.entities;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;
import com.dravera.huntermap.api.entities.maps.IapEntity;

import java.util.Objects;

public class IapRegion implements TableEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("one_month_iap_id")
    private IapEntity oneMonthIap;
    @SerializedName("one_year_iap_id")
    private IapEntity oneYearIap;
    @SerializedName("region")
    private RegionEntity region;
    @SerializedName("is_subscribe")
    private boolean isSubscribe;
    /**
     * Primitive long, so a response without this key leaves it at 0 rather than null.
     */
    @SerializedName("expire_date")
    private long expireDate;
    @SerializedName("is_active")
    private boolean isActive;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("is_demo_subscribe")
    private boolean is_demo_subscribe;
    /**
     * Boxed Boolean, unlike the other flags, so an absent key leaves it null instead of false;
     * unboxing the result of getIs_bank_subscribe without a null check throws.
     */
    @SerializedName("is_bank_subscribe")
    private Boolean is_bank_subscribe;
    @SerializedName("purchase_method")
    String purchaseMethod;


    /**
     * This pair and isDemo/setDemo read and write the same is_demo_subscribe field, so a change
     * through either pair is visible through the other.
     */
    public boolean is_demo_subscribe() {
        return is_demo_subscribe;
    }

    public void setIs_demo_subscribe(boolean is_demo_subscribe) {
        this.is_demo_subscribe = is_demo_subscribe;
    }

    public String getPurchaseMethod() {
        return purchaseMethod;
    }

    public void setPurchaseMethod(String purchaseMethod) {
        this.purchaseMethod = purchaseMethod;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIs_bank_subscribe() {
        return is_bank_subscribe;
    }

    public void setIs_bank_subscribe(Boolean is_bank_subscribe) {
        this.is_bank_subscribe = is_bank_subscribe;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public IapEntity getOneMonthIap() {
        return oneMonthIap;
    }

    public void setOneMonthIap(IapEntity oneMonthIap) {
        this.oneMonthIap = oneMonthIap;
    }

    public IapEntity getOneYearIap() {
        return oneYearIap;
    }

    public void setOneYearIap(IapEntity oneYearIap) {
        this.oneYearIap = oneYearIap;
    }

    public RegionEntity getRegion() {
        return region;
    }

    public void setRegion(RegionEntity region) {
        this.region = region;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isDemo() {
        return is_demo_subscribe;
    }

    public void setDemo(boolean demo) {
        is_demo_subscribe = demo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // instanceof rejects null and accepts subclasses of IapRegion.
        if (!(o instanceof IapRegion)) return false;
        IapRegion that = (IapRegion) o;
        // Primitive fields are compared with ==, and reference fields with Objects.equals, so two
        // nulls count as equal and one null never matches a value.
        return isSubscribe() == that.isSubscribe() &&
                getExpireDate() == that.getExpireDate() &&
                isActive() == that.isActive() &&
                is_demo_subscribe == that.is_demo_subscribe &&
                Objects.equals(getId(), that.getId()) &&
                Objects.equals(getType(), that.getType()) &&
                Objects.equals(getOneMonthIap(), that.getOneMonthIap()) &&
                Objects.equals(getOneYearIap(), that.getOneYearIap()) &&
                Objects.equals(getRegion(), that.getRegion()) &&
                Objects.equals(getCreatedAt(), that.getCreatedAt()) &&
                Objects.equals(getIs_bank_subscribe(), that.getIs_bank_subscribe()) &&
                Objects.equals(getPurchaseMethod(), that.getPurchaseMethod());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the twelve fields equals compares, so equal records always produce the
        // same hash; primitives are autoboxed for Objects.hash.
        return Objects.hash(getId(), getType(), getOneMonthIap(), getOneYearIap(), getRegion(), isSubscribe(), getExpireDate(), isActive(), getCreatedAt(), is_demo_subscribe, getIs_bank_subscribe(), getPurchaseMethod());
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null string prints as 'null'.
        return "IapRegion{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", oneMonthIap=" + oneMonthIap +
                ", oneYearIap=" + oneYearIap +
                ", region=" + region +
                ", isSubscribe=" + isSubscribe +
                ", expireDate=" + expireDate +
                ", isActive=" + isActive +
                ", createdAt='" + createdAt + '\'' +
                ", is_demo_subscribe=" + is_demo_subscribe +
                ", is_bank_subscribe=" + is_bank_subscribe +
                ", purchaseMethod='" + purchaseMethod + '\'' +
                '}';
    }
}
