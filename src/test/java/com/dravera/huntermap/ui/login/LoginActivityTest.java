/*
 * Tests the login screen reached three ways: from the register button on the last introduction
 * slide, directly for a wrong or empty password, and through each social network in the bottom
 * sheet. Accounts are created with signUp and then logged out, so each login starts with no
 * session. Outcomes are read from LoginModel's session state, the stored profile, shared
 * preferences and the main screen's drawer text. signIn runs each social sign-in screen by
 * building the requested activity and returning its result to the login screen.
 */
package com.dravera.huntermap.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.model.LoginModel;
import com.dravera.huntermap.ui.loading.SplashScreenActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.start_screen.StartActivity;
import com.dravera.huntermap.ui.start_screen.StartFragmentSlideFour;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logInFromTheLastStartSlideShowsTheAccountOnTheMainScreen() {
        AppDriver.startServer();
        AppDriver.signUp("login-slide@example.com");
        new LoginModel().logout(ProfileEntity.class);
        AppDriver.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        StartActivity start = (StartActivity) AppDriver.follow();
        ((ViewPager) start.findViewById(R.id.vp_container)).setCurrentItem(3);
        AppDriver.settle();
        // The fragment manager may hold several slides, so the button is clicked only on the
        // StartFragmentSlideFour instance.
        for (Fragment slide : start.getSupportFragmentManager().getFragments()) {
            if (slide instanceof StartFragmentSlideFour) {
                slide.getView().findViewById(R.id.bn_register).performClick();
            }
        }
        AppDriver.settle();
        Activity login = AppDriver.follow();
        assertTrue(login instanceof LoginActivity);

        // The padded address must still log in, and the drawer below must show it without the
        // spaces.
        AppDriver.type(login, R.id.login, " login-slide@example.com ");
        AppDriver.type(login, R.id.password, "secret1");
        login.findViewById(R.id.next).performClick();
        AppDriver.waitFor(login::isFinishing);
        Activity main = AppDriver.follow();
        assertTrue(main instanceof MainScreenActivity);

        LoginModel model = new LoginModel();
        assertTrue(model.isLogged());
        List<ProfileEntity> profiles = model.getDatabaseProvider().getItemList(ProfileEntity.class);
        // Exactly one profile is stored, and its user id matches the one kept in shared
        // preferences.
        assertEquals(1, profiles.size());
        assertEquals(profiles.get(0).getUserId(), model.getSharedPref().getUserId());
        assertEquals("login-slide@example.com", ((TextView) main.findViewById(R.id.email)).getText().toString());
        assertEquals("Hunter", ((TextView) main.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndAnEmptyFieldSendsNothing() {
        AppDriver.startServer();
        AppDriver.signUp("login-wrong@example.com");
        new LoginModel().logout(ProfileEntity.class);
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        CustomTextInputLayout passwordLayout = login.findViewById(R.id.password_layout);

        AppDriver.type(login, R.id.login, "login-wrong@example.com");
        AppDriver.type(login, R.id.password, "");
        // An empty password keeps next disabled.
        assertFalse(login.findViewById(R.id.next).isEnabled());
        // The click is still performed, and the captured output must not mention login_mobile,
        // which shows nothing was sent; no error is set either.
        String log = AppDriver.printed(() -> {
            login.findViewById(R.id.next).performClick();
            AppDriver.settle();
        });
        assertFalse(log.contains("login_mobile"));
        assertNull(passwordLayout.getError());

        AppDriver.type(login, R.id.password, "secret2");
        login.findViewById(R.id.next).performClick();
        // A wrong password reaches the server, so the test waits for the error to be set before
        // reading it.
        AppDriver.waitFor(() -> passwordLayout.getError() != null);
        assertEquals(login.getString(R.string.email_or_pass_wrong), passwordLayout.getError().toString());
        assertFalse(login.isFinishing());
        assertFalse(new LoginModel().isLogged());
    }

    @Test
    public void facebookVkAndOdnoklassnikiEachLogInToTheMainScreen() throws Exception {
        AppDriver.startServer();
        // The three arrays are parallel: index i pairs a button with the network code saved in
        // preferences and with the name the main screen then shows.
        int[] buttons = {R.id.login_facebook, R.id.login_vk, R.id.login_ok};
        String[] networks = {"FB", "VK", "OK"};
        String[] names = {"Local Facebook", "Local Vkontakte", "No name"};
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
            // The social options are in a bottom sheet found by the LOGIN_SOCIAL tag, so the sheet
            // is opened and settled before its button is clicked.
            login.findViewById(R.id.login_social).performClick();
            AppDriver.settle();
            LoginSocialBottomSheetFragment sheet =
                    (LoginSocialBottomSheetFragment) login.getSupportFragmentManager().findFragmentByTag("LOGIN_SOCIAL");
            sheet.getDialog().findViewById(buttons[i]).performClick();
            // The network button starts a sign-in activity for a result, which Robolectric does
            // not run by itself; signIn runs it and delivers the result.
            signIn(login);
            AppDriver.waitFor(login::isFinishing);
            Activity main = AppDriver.follow();
            assertTrue(main instanceof MainScreenActivity);

            // Each round launches a new login screen, so the preferences checked are those of the
            // latest network.
            SharedPref pref = new SharedPref(login);
            assertTrue(new LoginModel().isLogged());
            assertTrue(pref.isLoggedViaSocial());
            assertEquals(networks[i], pref.getSocialNetworkType());
            assertEquals(names[i], ((TextView) main.findViewById(R.id.name)).getText().toString());
        }
    }

    /** Runs the sign-in screen the login asked for and hands its result back, as the system does. */
    @SuppressWarnings("unchecked")
    private static void signIn(Activity caller) throws ClassNotFoundException {
        // Pops the next recorded startActivityForResult request; its component's class name is
        // what gets instantiated below.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(request.intent.getComponent().getClassName()), request.intent).setup().get();
        // The result is returned with the original request intent, so the caller's
        // onActivityResult sees the request code it used.
        shadowOf(caller).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }
}
