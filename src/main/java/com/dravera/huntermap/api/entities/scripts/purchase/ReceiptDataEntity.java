/*
 * Holds the purchase details inside a receipt, with Gson keys spelled exactly like the field
 * names. Lombok adds the getters, setters, equals, hashCode, toString and a no-argument
 * constructor. The order id also serves as the entity id.
 */
package com.dravera.huntermap.api.entities.scripts.purchase;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ReceiptDataEntity implements TableEntity{

    @SerializedName("orderId")
    private String orderId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("productId")
    private String productId;
    @SerializedName("purchaseTime")
    private long purchaseTime;
    @SerializedName("purchaseState")
    private int purchaseState;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("autoRenewing")
    private boolean autoRenewing;

    /**
     * The purchaseTime parameter is an int that is widened into the long field on assignment, so
     * this constructor only accepts times within the int range.
     */
    public ReceiptDataEntity(String orderId, String packageName, String productId, int purchaseTime,
            int purchaseState, String purchaseToken, boolean autoRenewing) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
    }

    @Override
    public String getId() {
        // getId and setId work on orderId, so setting the id overwrites the order id, and the
        // reverse.
        return orderId;
    }

    @Override
    public void setId(String id) {
        this.orderId = id;
    }
}
