/*
 * Covers sign-up reached from the login screen. A filled form with the licence ticked registers
 * the account, logs in and lands on the main screen showing the new email. The second test shows
 * that Next stays disabled until the licence is ticked and the email is well formed. It also shows
 * that an email already on the server is refused at the uniqueness check, before any registration
 * request, and leaves the user logged out. fill types the same name and matching passwords each
 * time, so only the email varies.
 */
package com.dravera.huntermap.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.model.LoginModel;
import com.dravera.huntermap.ui.login.LoginActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registeringFromTheLoginScreenLogsIn() {
        AppDriver.startServer();
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.registration_container).performClick();
        AppDriver.settle();
        Activity register = AppDriver.follow();
        assertTrue(register instanceof RegisterActivity);

        fill(register, "register-new@example.com");
        register.findViewById(R.id.checkbox_container).performClick();
        AppDriver.settle();
        register.findViewById(R.id.next).performClick();
        Activity[] main = new Activity[1];
        // The lambda both stores and tests the followed activity, so the wait ends on the first
        // non-null result and main[0] keeps it; the array stands in for a local the lambda could
        // not reassign.
        AppDriver.waitFor(() -> (main[0] = AppDriver.follow()) != null);
        assertTrue(main[0] instanceof MainScreenActivity);
        assertTrue(new LoginModel().isLogged());
        assertEquals("register-new@example.com", ((TextView) main[0].findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void theLicenceMustBeTickedTheEmailWellFormedAndFree() {
        AppDriver.startServer();
        // The email is first registered on the server and the session then logged out, so the form
        // below meets a taken address while nobody is signed in.
        AppDriver.signUp("register-taken@example.com");
        new LoginModel().logout(ProfileEntity.class);
        RegisterActivity register = AppDriver.launch(RegisterActivity.class, new Intent());

        fill(register, "register-taken@example.com");
        // Every field is valid here, yet Next stays off until the licence checkbox is ticked.
        assertFalse(register.findViewById(R.id.next).isEnabled());
        register.findViewById(R.id.checkbox_container).performClick();
        AppDriver.settle();
        assertTrue(register.findViewById(R.id.next).isEnabled());

        // The address cut short before .com is rejected as malformed: Next turns off and the email
        // layout shows error_email.
        AppDriver.type(register, R.id.email, "register-taken@example");
        assertFalse(register.findViewById(R.id.next).isEnabled());
        assertEquals(register.getString(R.string.error_email),
                ((CustomTextInputLayout) register.findViewById(R.id.email_layout)).getError().toString());

        AppDriver.type(register, R.id.email, "register-taken@example.com");
        // The text gathered while the click runs is searched for request lines:
        // check_unique_mobile answering 409 and no reg_mobile mean the taken email stopped the
        // flow before registration.
        String log = AppDriver.printed(() -> {
            register.findViewById(R.id.next).performClick();
            AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals(register.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(log.contains("check_unique_mobile -> 409"));
        assertFalse(log.contains("reg_mobile"));
        assertFalse(new LoginModel().isLogged());
    }

    private static void fill(Activity register, String email) {
        AppDriver.type(register, R.id.name, "Ivan");
        AppDriver.type(register, R.id.email, email);
        AppDriver.type(register, R.id.password, "pass12");
        AppDriver.type(register, R.id.repeat, "pass12");
    }
}
