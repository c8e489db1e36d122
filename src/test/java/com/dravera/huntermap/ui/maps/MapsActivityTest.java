/*
 * Robolectric tests that drive the maps screen through AppDriver the way a user would. Each test
 * opens the screen from the main screen or by intent, waits for the region lists to load, taps
 * rows and dialog buttons, and checks where the app goes next. State is shared through the app
 * database and SharedPref, which some tests seed or rewrite through MapsModel before launching.
 * The helpers chain together: await polls until a dialog fragment shows, chooseItem checks an
 * AlertDialog's items and taps one, and loadedUrl follows the started activity into
 * WebViewActivity and returns the URL its WebView loaded, which payPage builds from the test
 * server's host, port and pay path.
 */
package com.dravera.huntermap.ui.maps;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.api.entities.SearchLayerEntity;
import com.dravera.huntermap.api.entities.SelectWetlandsEntity;
import com.dravera.huntermap.model.MapsModel;
import com.dravera.huntermap.ui.GoogleAlert.AlertEndSubscriptionDialogFragment;
import com.dravera.huntermap.ui.GoogleAlert.AllowDemoAlert;
import com.dravera.huntermap.ui.GoogleAlert.DemoBought;
import com.dravera.huntermap.ui.GoogleAlert.DemoFinishedAlert;
import com.dravera.huntermap.ui.GoogleAlert.PreCommonSubVariantsBanner;
import com.dravera.huntermap.ui.WebWiewActivity.WebViewActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.utils.DateFormatter;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * One day in milliseconds (86,400,000), used to build expiry times relative to now, e.g. 7 *
     * DAY for the demo period.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void aRegionOfAllMapsIsTriedFreeAndThenListedInMyMaps() {
        MainScreenActivity main = AppDriver.mainScreen("j17-demo@hunt.example");
        main.findViewById(R.id.maps).performClick();
        MapsActivity maps = (MapsActivity) AppDriver.follow();
        // Opened from the maps button, the screen starts on tab 1, while the next test, opened
        // from item_maps, expects tab 0.
        assertEquals(1, maps.tabLayout.getSelectedTabPosition());
        // The rows are only read once all three catalog regions have arrived, since the list fills
        // in asynchronously.
        AppDriver.waitFor(() -> maps.allMapsFragment.getItems().size() == 3);
        RecyclerView all = maps.allMapsFragment.getView().findViewById(R.id.all_maps_recycler_view);
        assertEquals(Arrays.asList(" | Ленинградская область | 349 ₽", " | Новгородская область | 249 ₽",
                " | Тверская область | 299 ₽"), AppDriver.rows(all));

        // Tapping the first region, the one at 349 ₽, starts the demo flow: accept the demo offer,
        // then follow the confirmation to My Maps.
        all.getChildAt(0).findViewById(R.id.map_container).performClick();
        await(maps, AllowDemoAlert.class).findViewById(R.id.bn_accept_demo_sub_id).performClick();
        await(maps, DemoBought.class).findViewById(R.id.bn_to_mymaps_sub_id).performClick();
        // settle lets the pager finish moving before its current item is read.
        AppDriver.settle();
        assertEquals(0, maps.mapsViewPager.getCurrentItem());
        AppDriver.waitFor(() -> maps.myMapsFragment.getItems().size() == 1);
        IapRegion demo = maps.myMapsFragment.getItems().get(0);
        long sevenDaysAhead = System.currentTimeMillis() + 7 * DAY;
        // The demo must expire within one minute of now plus 604,800,000 ms.
        assertTrue(Math.abs(sevenDaysAhead - demo.getExpireDate()) < 60000);
        assertEquals(Arrays.asList(" | Ленинградская область (demo) | " + DateFormatter.mapExpireDate(demo.getExpireDate())),
                AppDriver.rows(maps.myMapsFragment.getView().findViewById(R.id.my_maps_recycler_view)));
        // The region being tried leaves the all-maps list, so the count drops from 3 to 2.
        assertEquals(2, maps.allMapsFragment.getItems().size());
    }

    @Test
    public void theCommonSubscriptionGoesToTheWebPaymentPage() {
        MainScreenActivity main = AppDriver.mainScreen("j17-common@hunt.example");
        main.findViewById(R.id.item_maps).performClick();
        MapsActivity maps = (MapsActivity) AppDriver.follow();
        AppDriver.waitFor(() -> maps.allMapsFragment.getItems().size() == 3);
        assertEquals(0, maps.tabLayout.getSelectedTabPosition());
        // The common subscription block is hidden on tab 0 and only becomes visible after tab 1 is
        // selected.
        assertEquals(View.GONE, maps.findViewById(R.id.layout_common_subscription_wrapper_id).getVisibility());
        maps.tabLayout.getTabAt(1).select();
        AppDriver.settle();
        assertEquals(View.VISIBLE, maps.findViewById(R.id.layout_common_subscription_wrapper_id).getVisibility());
        assertEquals(" | 2990", AppDriver.texts(maps.findViewById(R.id.tv_price)));

        // "More" opens the pre-subscription banner, and its next button leads to a choice dialog
        // that is found by its item text.
        maps.findViewById(R.id.tv_subscr_more_id).performClick();
        await(maps, PreCommonSubVariantsBanner.class).findViewById(R.id.bn_next_presub_id).performClick();
        AppDriver.waitFor(() -> AppDriver.dialog("1 year, 2990 ₽") != null);
        // Position 1 is the yearly option at 2990 ₽, which must open the payment page for id 102.
        chooseItem(AppDriver.dialog("1 year, 2990 ₽"), " | Choose a subscription | 1 month, 499 ₽ | 1 year, 2990 ₽ | Cancel", 1);
        assertEquals(payPage(102), loadedUrl());
    }

    @Test
    public void aUserWhoseDemoIsUsedGetsTheDemoFinishedAlertAndTheRegionsPaymentLink() {
        AppDriver.mainScreen("j17-used@hunt.example");
        // With a demo already granted before the screen opens, only two regions are listed, and a
        // tap shows the demo-finished alert instead of the demo offer.
        AppDriver.grantDemo(21);
        MapsActivity maps = AppDriver.launch(MapsActivity.class, MapsActivity.createAllMapsIntent(RuntimeEnvironment.getApplication()));
        AppDriver.waitFor(() -> maps.allMapsFragment.getItems().size() == 2);
        RecyclerView all = maps.allMapsFragment.getView().findViewById(R.id.all_maps_recycler_view);
        assertEquals(" | Новгородская область | 249 ₽", AppDriver.rows(all).get(0));

        all.getChildAt(0).findViewById(R.id.map_container).performClick();
        await(maps, DemoFinishedAlert.class).findViewById(R.id.bn_buy_real_sub_id).performClick();
        // The demo offer must not appear alongside the finished alert.
        assertNull(AppDriver.dialog(maps, AllowDemoAlert.class));
        AppDriver.settle();
        // Position 0 is the monthly option at 249 ₽, which must open the payment page for id 31.
        chooseItem(AppDriver.dialog("1 month, 249 ₽"), " | Choose a subscription | 1 month, 249 ₽ | 1 year, 1690 ₽ | Cancel", 0);
        assertEquals(payPage(31), loadedUrl());
    }

    @Test
    public void theExpiryWarningShowsFiveDaysAheadForStoreBoughtRegionsOnly() {
        AppDriver.mainScreen("j17-expiry@hunt.example");
        MapsModel model = new MapsModel();
        // The test waits for the main screen's sync to store the three catalog rows, which row()
        // then edits.
        AppDriver.waitFor(() -> model.getDatabaseProvider().getItemList(IapRegion.class).size() == 3);
        List<IapRegion> catalog = model.getDatabaseProvider().getItemList(IapRegion.class);
        new SharedPref(RuntimeEnvironment.getApplication()).setSyncMode(false);
        long now = System.currentTimeMillis();

        // Three cases use the same single stored row: a demo ending in one day and a store
        // purchase ending in six days show no alert, while a store purchase ending in four days
        // falls inside five days and shows it.
        storeRows(row(catalog, "1", "demo", now + DAY));
        assertNull(AppDriver.dialog(openMyMaps(), AlertEndSubscriptionDialogFragment.class));
        storeRows(row(catalog, "2", "store", now + 6 * DAY));
        assertNull(AppDriver.dialog(openMyMaps(), AlertEndSubscriptionDialogFragment.class));
        storeRows(row(catalog, "2", "store", now + 4 * DAY));
        // The alert's button opens the Play Store subscriptions page in the web view.
        AppDriver.dialog(openMyMaps(), AlertEndSubscriptionDialogFragment.class).findViewById(R.id.bn_next_google).performClick();
        assertEquals("https://play.google.com/store/account/subscriptions", loadedUrl());
    }

    @Test
    public void aMyMapsRegionBecomesTheActiveRegionOfTheMainScreen() {
        MainScreenActivity main = AppDriver.mainScreen("j18-select@hunt.example");
        AppDriver.grantDemo(21);
        MapsModel model = new MapsModel();
        // One wetlands selection and one search layer are stored so the test can check that
        // choosing a region empties both tables.
        model.getDatabaseProvider().saveItems(Arrays.asList(new SelectWetlandsEntity("1", "1", "1")));
        SearchLayerEntity found = new SearchLayerEntity();
        found.setId("s1");
        model.getDatabaseProvider().saveItems(Arrays.asList(found));

        main.findViewById(R.id.item_maps).performClick();
        MapsActivity maps = (MapsActivity) AppDriver.follow();
        AppDriver.waitFor(() -> maps.myMapsFragment.getItems().size() == 1);
        RecyclerView my = maps.myMapsFragment.getView().findViewById(R.id.my_maps_recycler_view);
        AppDriver.rows(my);
        my.getChildAt(0).findViewById(R.id.map_container).performClick();
        // Choosing a My Maps row finishes the maps screen; the checks below run only after that.
        AppDriver.waitFor(maps::isFinishing);

        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // The selected region and the selected IAP region both become "2".
        assertEquals("2", pref.getSelectedRegion());
        assertEquals("2", pref.getSelectedIapRegion());
        assertTrue(model.getDatabaseProvider().getItemList(SelectWetlandsEntity.class).isEmpty());
        assertTrue(model.getDatabaseProvider().getItemList(SearchLayerEntity.class).isEmpty());
        // The main screen is started again, headed by the chosen region, with its camera centred
        // at 60.05, 30.9.
        Activity reloaded = AppDriver.follow();
        assertTrue(AppDriver.screen(reloaded).startsWith("MainScreenActivity | Ленинградская область"));
        assertEquals(new LatLng(60.05, 30.9), AppDriver.map((MainScreenActivity) reloaded).getCameraPosition().target);
    }

    private static MapsActivity openMyMaps() {
        // Opens straight onto My Maps and waits for exactly one row, which matches the single row
        // storeRows writes in the expiry test.
        MapsActivity maps = AppDriver.launch(MapsActivity.class, MapsActivity.createAllMapsIntentMyMaps(RuntimeEnvironment.getApplication()));
        AppDriver.waitFor(() -> maps.myMapsFragment.getItems().size() == 1);
        // settle lets a dialog raised after the load show before the caller looks it up.
        AppDriver.settle();
        return maps;
    }

    /** The app's stored catalog (the main screen's sync leaves the server's rows there), replaced by these. */
    private static void storeRows(IapRegion... rows) {
        MapsModel model = new MapsModel();
        // Deleting every IapRegion first leaves only the given rows, so each call replaces the
        // previous case completely.
        model.getDatabaseProvider().deleteItems(IapRegion.class);
        model.getDatabaseProvider().saveItems(Arrays.asList(rows));
    }

    /** A row of the stored catalog as the server sends it while a purchase of that region runs. */
    private static IapRegion row(List<IapRegion> catalog, String id, String method, long expires) {
        // get() throws NoSuchElementException if no stored row has this id. The stored object is
        // changed in place and returned.
        IapRegion row = catalog.stream().filter(stored -> stored.getId().equals(id)).findFirst().get();
        row.setSubscribe(true);
        // Only the method "demo" sets the demo flag; "store" rows are not demos.
        row.setDemo("demo".equals(method));
        row.setPurchaseMethod(method);
        row.setExpireDate(expires);
        return row;
    }

    private static Dialog await(MapsActivity maps, Class<? extends DialogFragment> type) {
        // Looking the dialog up again after the wait returns the same one that ended the poll.
        AppDriver.waitFor(() -> AppDriver.dialog(maps, type) != null);
        return AppDriver.dialog(maps, type);
    }

    private static void chooseItem(Dialog dialog, String items, int position) {
        // The cast requires an AlertDialog with a list; any other dialog type throws
        // ClassCastException.
        ListView list = ((AlertDialog) dialog).getListView();
        // items is the dialog's whole text, title and Cancel included, so the item count and order
        // are checked before the tap.
        assertEquals(items, AppDriver.texts(dialog));
        // position is passed as both position and id. getChildAt returns null if that row is not
        // laid out.
        list.performItemClick(list.getChildAt(position), position, position);
        AppDriver.settle();
    }

    private static String payPage(int iapId) {
        // For example, payPage(31) is the server's pay path with 31 appended.
        return "http://" + server.BackendServer.HOST + ":" + server.BackendServer.HTTP_PORT + server.BackendServer.PAY_PATH + iapId;
    }

    private static String loadedUrl() {
        // The check waits for an intent to be started, follows it, and requires a WebViewActivity
        // with a non-empty title before reading what its WebView last loaded.
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity web = AppDriver.follow();
        assertTrue(web instanceof WebViewActivity);
        assertTrue(((TextView) web.findViewById(R.id.toolbar_title_web_id)).getText().length() > 0);
        return shadowOf((WebView) web.findViewById(R.id.webview_payment_id)).getLastLoadedUrl();
    }
}
