/*
 * Pairs a ReceiptDataEntity with its signature string under the keys data and signature.
 * PurchaseEntity nests it as its receipt.
 */
package com.dravera.huntermap.api.entities.scripts.purchase;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.db.TableEntity;

public class ReceiptEntity implements TableEntity{

    public ReceiptEntity(ReceiptDataEntity data, String signature){
        this.data = data;
        this.signature = signature;
    }

    @SerializedName("data")
    private ReceiptDataEntity data;
    @SerializedName("signature")
    private String signature;

    @Override
    public String getId() {
        // No id is kept: getId returns null and setId does nothing.
        return null;
    }

    @Override
    public void setId(String id) {

    }
}
