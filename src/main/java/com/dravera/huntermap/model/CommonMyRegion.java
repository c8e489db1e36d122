/*
 * Holds a region together with its subscription state in Realm: purchase entries for month and
 * year, flags for subscribe, active, demo and bank subscription, an expiry value, a purchase
 * method and a creation mark. Besides plain accessors it defines value equality, a matching hash
 * and a short text form.
 */
package com.dravera.huntermap.model;

import com.dravera.huntermap.api.entities.RegionEntity;
import com.dravera.huntermap.api.entities.maps.IapEntity;

import io.realm.RealmObject;

import java.util.Objects;

public class CommonMyRegion extends RealmObject {

    private String id;
    private IapEntity oneMonthIap;
    private IapEntity oneYearIap;
    private RegionEntity region;
    private boolean isSubscribe;
    private long expireDate;
    private boolean isActive;
    private boolean isDemo;
    private boolean isBankSubscribe;
    /**
     * Starts as the four-letter text "null", not a null reference, so getPurchaseMethod returns
     * that text until a setter replaces it.
     */
    private String purchaseMethod = "null";
    private String createdAt;

    public boolean isBankSubscribe() {
        return isBankSubscribe;
    }

    public void setBankSubscribe(boolean bankSubscribe) {
        isBankSubscribe = bankSubscribe;
    }

    public String getPurchaseMethod() {
        return purchaseMethod;
    }

    public void setPurchaseMethod(String purchaseMethod) {
        this.purchaseMethod = purchaseMethod;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean demo) {
        isDemo = demo;
    }

    public String getId() {
        return id;
    }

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

    /**
     * Compares eight fields: id, both purchase entries, region, created-at, the subscribe and
     * active flags, and the expiry. Demo, bank-subscribe and purchase method are ignored, so two
     * records that differ only in those count as equal. The object fields are compared by calling
     * equals on this record's values, so those must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommonMyRegion)) return false;

        CommonMyRegion myRegion = (CommonMyRegion) o;

        return  isSubscribe() == myRegion.isSubscribe() &&
                getExpireDate() == myRegion.getExpireDate() &&
                isActive() == myRegion.isActive() &&
                getId().equals(myRegion.getId()) &&
                getOneMonthIap().equals(myRegion.getOneMonthIap()) &&
                getOneYearIap().equals(myRegion.getOneYearIap()) &&
                getRegion().equals(myRegion.getRegion()) &&
                getCreatedAt().equals(myRegion.getCreatedAt());
    }

    /**
     * Hashes the same eight fields as equals, so equal records get equal hashes; any field added
     * to equals must be added here too.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getOneMonthIap(), getOneYearIap(),
                getRegion(), isSubscribe(), getExpireDate(),
                isActive(), getCreatedAt());
    }

    /**
     * Prints only the id, the region and two flags, so two different records can print the same.
     */
    @Override
    public String toString() {
        return "CommonMyRegion{" +
                "id='" + id + '\'' +
                ", region=" + region +
                ", isSubscribe=" + isSubscribe +
                ", isActive=" + isActive +
                '}';
    }


}
