/*
 * Robolectric tests of logging out through the drawer's quit item and its confirmation dialog. The
 * first test starts from a signed-up account with a saved region and confirms the logout. It then
 * checks that the token pair, the stored profile rows and the selected region are cleared, and
 * that the drawer falls back to its signed-out behaviour. The second test watches the map instead:
 * logout takes the region's layers off and the title asks for a region, and a new region choice
 * made while the activity is stopped brings them back on restart.
 */
package com.dravera.huntermap.ui.main_screen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravera.android.androidframework.api.token.SharedPreferencesTokenManager;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.model.LoginModel;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.login.LoginActivity;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logOutFromTheDrawerClearsTheAccountAndTheLoginGuardsApplyAgain() {
        AppDriver.startServer();
        AppDriver.signUp("logout-drawer@example.com");
        // Marking the first launch as done and saving region "1" makes the splash screen lead to
        // the main screen rather than the introduction. It also gives the later empty-region
        // assertion something that logout has to clear.
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);
        pref.saveSelectedRegion("1");
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity main = AppDriver.follow();
        assertEquals("logout-drawer@example.com", ((TextView) main.findViewById(R.id.email)).getText().toString());

        main.findViewById(R.id.item_quit).performClick();
        // settle() runs the pending work so the confirmation dialog exists before
        // ShadowDialog.getLatestDialog() reads it.
        AppDriver.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();

        SharedPreferencesTokenManager tokens = new SharedPreferencesTokenManager(pref.getPrefs());
        // A token counts as cleared whether the manager returns null or an empty string.
        assertTrue(tokens.getToken() == null || tokens.getToken().isEmpty());
        assertTrue(tokens.getRefreshToken() == null || tokens.getRefreshToken().isEmpty());
        assertTrue(new LoginModel().getDatabaseProvider().getItemList(ProfileEntity.class).isEmpty());
        assertEquals("", pref.getSelectedRegion());
        // This is the same activity instance as before the logout, so the open drawer itself must
        // switch to the unauthorized-user text.
        assertEquals(main.getString(R.string.unauthorized_user), ((TextView) main.findViewById(R.id.email)).getText().toString());

        // With no account, the profile item is refused with a toast and the quit item now starts
        // LoginActivity.
        main.findViewById(R.id.item_profile).performClick();
        AppDriver.settle();
        assertEquals(main.getString(R.string.need_auth_for_access), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.item_quit).performClick();
        AppDriver.settle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutTakesTheRegionOffTheMapUntilASignInChoosesItAgain() {
        // Keeping the controller, not only the activity, lets the test stop and restart this same
        // screen later.
        ActivityController<MainScreenActivity> main = AppDriver.mainWithRegion("logout-region@example.com");
        GoogleMap map = AppDriver.map(main.get());
        // Four polygons and two markers are what the chosen region's layers plus the global zones
        // produce; waitFor polls until both counts are reached.
        AppDriver.waitFor(() -> map.getPolygons().size() == 4 && map.getMarkers().size() == 2);
        TextView title = main.get().findViewById(R.id.toolbar_title);
        assertEquals("Тверская область", title.getText().toString());

        AppDriver.click(main.get().findViewById(R.id.item_quit));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals(main.get().getString(R.string.choose_region), title.getText().toString());
        // Only the global zones stay.
        assertEquals(2, map.getPolygons().size());
        // The region's boundary polyline and its markers are removed along with its polygons.
        assertTrue(map.getPolylines().isEmpty() && map.getMarkers().isEmpty());

        // The region is chosen again while the activity is stopped, so restart and resume must
        // reload it; the wait also requires the boundary polyline to be back.
        main.pause().stop();
        AppDriver.chooseRegion("logout-region-again@example.com", true);
        main.restart().resume();
        AppDriver.waitFor(() -> map.getPolygons().size() == 4 && map.getMarkers().size() == 2 && map.getPolylines().size() == 1);
        assertEquals("Тверская область", title.getText().toString());
    }
}
