/*
 * Robolectric tests of the subscriptions screen covering a granted demo, stored store
 * subscriptions where one has already expired, and a renewing subscription known to the server,
 * with cancellation through the deny banner. Data comes either from the backend through AppDriver
 * or from IapRegion rows rewritten in the database before launch.
 */
package com.dravera.huntermap.ui.my_subscriptions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.ui.GoogleAlert.DenySubBanner;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.utils.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MySubscriptionsActivityTest {

    @Test
    public void theGrantedDemoIsListedWithItsExpiry() {
        MainScreenActivity main = AppDriver.mainScreen("j20-demo@hunt.example");
        AppDriver.grantDemo(11);
        main.findViewById(R.id.item_shop).performClick();
        MySubscriptionsActivity subs = (MySubscriptionsActivity) AppDriver.follow();
        // The common subscription block is hidden for a user who only has a demo.
        assertEquals(View.GONE, subs.findViewById(R.id.layout_common_sub_id).getVisibility());

        RecyclerView list = subs.findViewById(R.id.rv_mysubs_id);
        // The test waits until the adapter exists and holds exactly one row.
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        long expires = ((MySubsAdapter) list.getAdapter()).regions.get(0).getExpireDate();
        // The demo must expire within one minute of seven days ahead.
        assertTrue(Math.abs(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L - expires) < 60000);
        assertTrue(AppDriver.rows(list).get(0).startsWith(" | Тверская область | (demo) | Ends on: | " + DateFormatter.mapExpireDateSimple(expires)));
        // The demo row shows no action buttons.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.bn_layout_holder_id).getVisibility());
    }

    @Test
    public void expiredSubscriptionsAreDroppedAndACancelTheServerRefusesShowsThePaymentError() {
        AppDriver.mainScreen("j20-cancel@hunt.example");
        MapsModel model = new MapsModel();
        // The test waits for the three catalog rows that the main screen's sync stores.
        AppDriver.waitFor(() -> model.getDatabaseProvider().getItemList(IapRegion.class).size() == 3);
        IapRegion renewing = model.getDatabaseProvider().getItemList(IapRegion.class).get(0);
        IapRegion expired = model.getDatabaseProvider().getItemList(IapRegion.class).get(1);
        // Rows 0 and 1 become monthly store subscriptions. Row 0 renews through the bank and ends
        // in 20 days, while row 1 ended a minute ago.
        for (IapRegion row : Arrays.asList(renewing, expired)) {
            row.setSubscribe(true);
            row.setType("month");
            row.setPurchaseMethod("store");
        }
        renewing.setIs_bank_subscribe(true);
        renewing.setExpireDate(System.currentTimeMillis() + 20L * 24 * 60 * 60 * 1000);
        expired.setExpireDate(System.currentTimeMillis() - 60000);
        // Deleting all rows and then saving these two leaves the expired row stored, yet only the
        // renewing one may be listed.
        model.getDatabaseProvider().deleteItems(IapRegion.class);
        model.getDatabaseProvider().saveItems(Arrays.asList(renewing, expired));
        new SharedPref(RuntimeEnvironment.getApplication()).setSyncMode(false);

        MySubscriptionsActivity subs = AppDriver.launch(MySubscriptionsActivity.class, null);
        RecyclerView list = subs.findViewById(R.id.rv_mysubs_id);
        AppDriver.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, AppDriver.rows(list).size());
        // The renewing row shows the region and its term, followed by a renewal date.
        assertTrue(AppDriver.rows(list).get(0).startsWith(" | Тверская область\n(1 Месяц) | Renews automatically on:"));
        list.getChildAt(0).findViewById(R.id.bn_deny_common_sub_id).performClick();
        AppDriver.waitFor(() -> AppDriver.dialog(subs, DenySubBanner.class) != null);
        AppDriver.dialog(subs, DenySubBanner.class).findViewById(R.id.bn_next_cancelsub_id).performClick();
        // Confirming the cancel of this locally rewritten subscription ends in the payment error
        // dialog.
        AppDriver.waitFor(() -> AppDriver.dialog("The payment could not be completed. Try again?") != null);
    }

    @Test
    public void cancellingARenewingSubscriptionEndsItsRenewal() throws Exception {
        MainScreenActivity main = AppDriver.mainScreen("j20-renewing@hunt.example");
        // The server records a payment for this user for region 1, so the list shows one renewing
        // row.
        AppDriver.paidOnTheServer("j20-renewing@hunt.example", "1");
        main.findViewById(R.id.item_shop).performClick();
        MySubscriptionsActivity subs = (MySubscriptionsActivity) AppDriver.follow();
        RecyclerView list = subs.findViewById(R.id.rv_mysubs_id);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(AppDriver.rows(list).get(0).startsWith(" | Тверская область | Renews automatically on:"));

        list.getChildAt(0).findViewById(R.id.bn_deny_common_sub_id).performClick();
        AppDriver.waitFor(() -> AppDriver.dialog(subs, DenySubBanner.class) != null);
        AppDriver.dialog(subs, DenySubBanner.class).findViewById(R.id.bn_next_cancelsub_id).performClick();
        // After confirmation, the row's text changes to Subscription cancelled.
        AppDriver.waitFor(() -> AppDriver.rows(list).get(0).startsWith(" | Тверская область | Subscription cancelled."));
    }
}
