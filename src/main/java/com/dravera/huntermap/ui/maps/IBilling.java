package com.dravera.huntermap.ui.maps;

import com.android.billingclient.api.BillingFlowParams;
import com.dravera.huntermap.api.entities.IapRegion;

/**
 * Implemented by the screen that runs Play billing, so its fragments can start a purchase of a
 * region.
 */
public interface IBilling {

    void launchBillingFlow(BillingFlowParams flowParams, IapRegion region);
}
