/*
 * Checks the region rules screen in two ways. Opened from the info icon of the single My maps
 * region, it shows the region's title and hands its description to the WebView as HTML. Launched
 * directly with an id that is not stored, it only shows an error toast.
 */
package com.dravera.huntermap.ui.region_declaration;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.maps.MapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegionDeclarationActivityTest {

    @Test
    public void theInfoOfAMyMapsRegionShowsItsRules() {
        MainScreenActivity main = AppDriver.mainScreen("j19-rules@hunt.example");
        AppDriver.grantDemo(11);
        main.findViewById(R.id.item_maps).performClick();
        MapsActivity maps = (MapsActivity) AppDriver.follow();
        // After grantDemo(11) the test expects exactly one My maps item, and the wait covers the
        // list filling in after the screen opens.
        AppDriver.waitFor(() -> maps.myMapsFragment.getItems().size() == 1);
        RecyclerView my = maps.myMapsFragment.getView().findViewById(R.id.my_maps_recycler_view);
        // Runs before getChildAt(0), which returns null until the RecyclerView has children laid
        // out.
        AppDriver.rows(my);
        my.getChildAt(0).findViewById(R.id.iv_info_first_singl).performClick();

        Activity rules = AppDriver.follow();
        assertEquals("RegionDeclarationActivity | Тверская область", AppDriver.screen(rules));
        // ShadowWebView records the last loadDataWithBaseURL call, so data and mimeType are what
        // the screen passed to the WebView, not rendered output.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) rules.findViewById(R.id.description)).getLastLoadDataWithBaseURL();
        assertEquals("Охотничьи угодья, заказники и егерские пункты Тверской области.", page.data);
        assertEquals("text/html", page.mimeType);
    }

    @Test
    public void aRegionThatIsNotStoredShowsTheErrorMessage() {
        // The id "404" names no stored region, so the screen has nothing to show and the test
        // checks only the toast text.
        AppDriver.launch(RegionDeclarationActivity.class,
                RegionDeclarationActivity.createStartIntent(RuntimeEnvironment.getApplication(), "404"));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
