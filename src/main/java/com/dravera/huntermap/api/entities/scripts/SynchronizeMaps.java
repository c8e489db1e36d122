/*
 * Request for the purchase_android_region_start script and table, carrying a list of purchase
 * entities under the purchases key; the all-args constructor takes that list, the no-args one
 * leaves it null, and the object has no id.
 */
package com.dravera.huntermap.api.entities.scripts;

import com.google.gson.annotations.SerializedName;
import com.dravera.android.androidframework.api.annotations.ApiTable;
import com.dravera.android.androidframework.api.annotations.ScriptPath;
import com.dravera.android.androidframework.db.ScriptEntity;
import com.dravera.huntermap.api.entities.scripts.purchase.PurchaseEntity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@ApiTable("purchase_android_region_start")
@ScriptPath("purchase_android_region_start")
@NoArgsConstructor
@AllArgsConstructor
public class SynchronizeMaps implements ScriptEntity {

    @SerializedName("purchases")
    @Getter
    private List<PurchaseEntity> purchases;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {
        // no impl
    }

}
