/*
 * Bundles a user id, a region id and a ReceiptEntity for Gson. The region travels under the
 * iap_region_id key rather than region_id.
 */
package com.dravera.huntermap.api.entities.scripts.purchase;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

public class PurchaseEntity implements TableEntity{

    /**
     * The no-argument constructor leaves all three fields null until something else fills them.
     */
    public PurchaseEntity(){

    }

    public PurchaseEntity(String userId, String regionId, ReceiptEntity receiptEntity){
        this.userId = userId;
        this.regionId = regionId;
        this.receipt = receiptEntity;
    }

    @SerializedName("user_id")
    private String userId;
    @SerializedName("iap_region_id")
    private String regionId;
    @SerializedName("receipt")
    private ReceiptEntity receipt;

    @Override
    public String getId() {
        // No id is stored: getId returns null and setId ignores its input.
        return null;
    }

    @Override
    public void setId(String id) {

    }
}
