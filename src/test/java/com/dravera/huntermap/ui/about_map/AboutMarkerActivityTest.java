/*
 * Checks the detail screens opened by tapping a ground polygon and a point marker on the main map,
 * using the regional data the test server supplies. Map shapes are found by coordinates and
 * tapped, and then the popup on the main screen is clicked to open the details. Each contact, link
 * or photo tap is then checked through the intent Robolectric recorded as started, taken one at a
 * time by started().
 */
package com.dravera.huntermap.ui.about_map;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.show_image.ShowImageActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details of a tapped ground (AboutMapActivity) and of a tapped point (AboutMarkerActivity). */
@RunWith(RobolectricTestRunner.class)
public class AboutMarkerActivityTest {

    @Test
    public void tappedGroundsAndPointsOpenTheirDetailsWhoseContactsLinkCoordinatesAndPhotoAct() throws Exception {
        AppDriver.startServer();
        AppDriver.chooseRegion("details@hunt.example", true);
        MainScreenActivity main = AppDriver.openMainScreen();
        GoogleMap map = AppDriver.map(main);
        // The map fills asynchronously, so the test waits for all four polygons and both markers
        // before looking any of them up by coordinate.
        AppDriver.waitFor(() -> map.getPolygons().size() == 4 && map.getMarkers().size() == 2);
        // The device has a mail app.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // A mailto SENDTO filter is registered on a compose activity added to the package manager,
        // so the mail intent resolves when the ground's address is tapped.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, mail);

        // Opening details takes two steps: the map tap on the shape, then a click on the main
        // screen's popup container; follow() then returns the started screen.
        map.performPolygonClick(AppDriver.polygonAt(map, new LatLng(56.80, 35.70)));
        main.findViewById(R.id.popup_container).performClick();
        Activity ground = AppDriver.follow();
        assertTrue(ground instanceof AboutMapActivity);
        assertTrue(AppDriver.screen(ground).contains("Угодье «Тверца»"));
        ((ViewGroup) ground.findViewById(R.id.ll_phone)).getChildAt(0).performClick();
        // The first child of each contact row is the clickable entry; the phone number is compared
        // as a tel URI built from the raw number.
        assertEquals(Uri.fromParts("tel", "+7 900 000-00-01", null), started().getData());
        ((ViewGroup) ground.findViewById(R.id.ll_mail)).getChildAt(0).performClick();
        Intent mailTo = started();
        assertEquals(Intent.ACTION_SENDTO, mailTo.getAction());
        assertEquals(Uri.fromParts("mailto", "tverca@hunt.example", null), mailTo.getData());
        ground.findViewById(R.id.tv_more).performClick();
        assertEquals(Uri.parse("http://127.0.0.1:8089/files/info/tverca.html"), started().getData());
        // The ground's status, protection, licence, hunting, second address and photo, as for a point.
        String shown = AppDriver.screen(ground);
        // Each value must appear after ' | ' in the screen() text, and the value being checked is
        // the assertion's failure message.
        for (String text : new String[]{"Открыто", "нет", "Путёвка охотпользователя", "Лось, кабан, утка",
                "Address 2: Калининский район, д. Заречье"}) {
            assertTrue(text, shown.contains(" | " + text));
        }
        View groundPhoto = ground.findViewById(R.id.iv_image_open);
        // The ground's photo control must be enabled, and tapping it must start an activity whose
        // extras name the photo file.
        assertTrue(groundPhoto.isEnabled());
        AppDriver.tap(groundPhoto);
        assertTrue(started().getExtras().toString().contains("http://127.0.0.1:8089/files/photos/hut.png"));

        map.performMarkerClick(AppDriver.markerAt(map, new LatLng(56.88, 35.82)));
        main.findViewById(R.id.popup_container).performClick();
        Activity point = AppDriver.follow();
        assertTrue(point instanceof AboutMarkerActivity);
        assertTrue(AppDriver.screen(point).contains("Выдача путёвок, ночлег."));
        ((ViewGroup) point.findViewById(R.id.ll_phone)).getChildAt(0).performClick();
        assertEquals(Uri.fromParts("tel", "+7 900 000-00-03", null), started().getData());
        point.findViewById(R.id.iv_share).performClick();
        ClipboardManager clipboard = (ClipboardManager) point.getSystemService(Context.CLIPBOARD_SERVICE);
        // The marker at 56.88, 35.82 is copied as degrees, minutes and seconds: 0.88° is 52.8′,
        // that is 52′48″, and 0.82° is 49.2′, that is 49′12″.
        assertEquals("56°52'48\"N, 35°49'12\"E", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        point.findViewById(R.id.iv_image_open).performClick();
        Intent photo = started();
        // Unlike the ground, the point's photo intent is also checked by class name to open the
        // image viewer screen.
        assertEquals(ShowImageActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getExtras().toString().contains("http://127.0.0.1:8089/files/photos/hut.png"));
    }

    /**
     * Pops the oldest started intent Robolectric recorded for the application, so each call
     * returns the next one in click order.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
