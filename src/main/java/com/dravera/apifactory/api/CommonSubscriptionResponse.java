/*
 * The Gson model for one entry of the global subscription list that getCommonSubscription returns.
 * JSON keys are mapped to fields through SerializedName. Accessors are plain getters and setters.
 * equals, hashCode and toString all use the same nine fields and leave out is_subscribe_bank and
 * expire_at.
 */
package com.dravera.apifactory.api;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CommonSubscriptionResponse {
    @SerializedName("id")
   private Integer id;
    @SerializedName("region_id")
   private Integer region_id;
    @SerializedName("is_active")
   private Integer is_active;
    @SerializedName("is_subscribe")
   private boolean isSubscribe;
    @SerializedName("is_global")
   private Integer is_global;
    @SerializedName("is_subscribe_bank")
    private boolean subscribe_bank;

    @SerializedName("expire_at")
    private  long expire_at;

    public long getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(long expire_at) {
        this.expire_at = expire_at;
    }

    /**
     * The accessor name mirrors the JSON key rather than the field name.
     */
    public boolean is_subscribe_bank() {
        return subscribe_bank;
    }

    public void setIs_subscribe_bank(boolean is_subscribe) {
        this.subscribe_bank = is_subscribe;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRegion_id() {
        return region_id;
    }

    public void setRegion_id(Integer region_id) {
        this.region_id = region_id;
    }

    public Integer getIs_active() {
        return is_active;
    }

    public void setIs_active(Integer is_active) {
        this.is_active = is_active;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public Integer getIs_global() {
        return is_global;
    }

    public void setIs_global(Integer is_global) {
        this.is_global = is_global;
    }

    /**
     * The fields behind the remaining accessors are declared below them; in Java, field order does
     * not affect access.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getIap_id() {
        return iap_id;
    }

    public void setIap_id(Integer iap_id) {
        this.iap_id = iap_id;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    @SerializedName("platform")
   private String  platform;
    @SerializedName("type")
    private String type;
    @SerializedName("iap_id")
   private Integer iap_id;
    @SerializedName("price")
   private Integer price;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommonSubscriptionResponse)) return false;
        CommonSubscriptionResponse that = (CommonSubscriptionResponse) o;
        // Calls equals on this object's boxed fields, so each of them must be non-null or a
        // NullPointerException is thrown. Nulls in the other object only yield false. The two
        // primitive fields, subscribe_bank and expire_at, are not compared.
        return isSubscribe() == that.isSubscribe() &&
                getId().equals(that.getId()) &&
                getRegion_id().equals(that.getRegion_id()) &&
                getIs_active().equals(that.getIs_active()) &&
                getIs_global().equals(that.getIs_global()) &&
                getPlatform().equals(that.getPlatform()) &&
                getType().equals(that.getType()) &&
                getIap_id().equals(that.getIap_id()) &&
                getPrice().equals(that.getPrice());
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal objects hash alike. Objects.hash accepts
        // nulls and boxes the boolean.
        return Objects.hash(getId(), getRegion_id(), getIs_active(), isSubscribe(), getIs_global(), getPlatform(), getType(), getIap_id(), getPrice());
    }

    @Override
    public String toString() {
        // The output also leaves out subscribe_bank and expire_at.
        return "CommonSubscriptionResponse{" +
                "id=" + id +
                ", region_id=" + region_id +
                ", is_active=" + is_active +
                ", isSubscribe=" + isSubscribe +
                ", is_global=" + is_global +
                ", platform='" + platform + '\'' +
                ", type='" + type + '\'' +
                ", iap_id=" + iap_id +
                ", price=" + price +
                '}';
    }
}
