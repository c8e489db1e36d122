/*
 * Covers password recovery from the login screen: requesting a code by e-mail, entering it with a
 * new password on the reset screen, and logging in with that password. The code is not read from
 * mail. requestCode captures printed output while the request runs, keeps the four-digit code in
 * the code field and returns the reset screen, so each test calls it before using code.
 */
package com.dravera.huntermap.ui.forgot_password;

import android.app.Activity;
import android.content.Intent;

import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.model.LoginModel;
import com.dravera.huntermap.ui.login.LoginActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.reset_password.ResetPasswordActivity;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    /** The code the server issued on the last request. */
    private String code;

    /**
     * Full recovery path: sign up, log out, open the forgot screen from the login link, reset with
     * the logged code, then log in again with the new password.
     */
    @Test
    public void aNewPasswordSetWithTheMailedCodeLogsIn() {
        AppDriver.startServer();
        AppDriver.signUp("restore-ok@example.com");
        // Logging out leaves no session, so isLogged() at the end reflects only the fresh login.
        new LoginModel().logout(ProfileEntity.class);
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.forgot_password).performClick();
        AppDriver.settle();
        Activity forgot = AppDriver.follow();
        assertTrue(forgot instanceof ForgotPasswordActivity);

        Activity reset = requestCode(forgot, "restore-ok@example.com");
        AppDriver.type(reset, R.id.code, code);
        AppDriver.type(reset, R.id.password, "fresh7");
        AppDriver.type(reset, R.id.repeat, "fresh7");
        reset.findViewById(R.id.next).performClick();
        AppDriver.waitFor(reset::isFinishing);
        // A correct code both finishes the reset screen and opens the main screen.
        assertTrue(AppDriver.follow() instanceof MainScreenActivity);

        LoginActivity again = AppDriver.launch(LoginActivity.class, new Intent());
        AppDriver.type(again, R.id.login, "restore-ok@example.com");
        AppDriver.type(again, R.id.password, "fresh7");
        again.findViewById(R.id.next).performClick();
        AppDriver.waitFor(again::isFinishing);
        assertTrue(new LoginModel().isLogged());
    }

    @Test
    public void aMalformedOrUnknownEmailAMismatchAndAWrongCodeAreRefused() {
        AppDriver.startServer();
        AppDriver.signUp("restore-refused@example.com");
        new LoginModel().logout(ProfileEntity.class);
        ForgotPasswordActivity forgot = AppDriver.launch(ForgotPasswordActivity.class, new Intent());
        CustomTextInputLayout emailLayout = forgot.findViewById(R.id.email_layout);

        // An address with nothing after the @ is refused on the screen itself: next stays disabled
        // and the field shows error_email.
        AppDriver.type(forgot, R.id.email, "restore-refused@");
        assertFalse(forgot.findViewById(R.id.next).isEnabled());
        assertEquals(forgot.getString(R.string.error_email), emailLayout.getError().toString());
        AppDriver.type(forgot, R.id.email, "restore-nobody@example.com");
        // A well-formed address with no account passes the local checks, so the refusal appears
        // only once the server answers; hence the wait.
        forgot.findViewById(R.id.next).performClick();
        AppDriver.waitFor(() -> emailLayout.getError() != null);
        assertEquals(forgot.getString(R.string.not_exist_email), emailLayout.getError().toString());

        Activity reset = requestCode(forgot, "restore-refused@example.com");
        CustomTextInputLayout repeatLayout = reset.findViewById(R.id.repeat_layout);
        // Picks a code certain to differ from the issued one: if the server sent 0000 the test
        // types 1111, and otherwise it types 0000.
        AppDriver.type(reset, R.id.code, code.equals("0000") ? "1111" : "0000");
        AppDriver.type(reset, R.id.password, "fresh7");
        AppDriver.type(reset, R.id.repeat, "fresh8");
        // A repeat that differs from the password disables next and puts the mismatch error on the
        // repeat field.
        assertFalse(reset.findViewById(R.id.next).isEnabled());
        assertEquals(reset.getString(R.string.passwords_are_not_simmilar), repeatLayout.getError().toString());

        AppDriver.type(reset, R.id.repeat, "fresh7");
        CustomTextInputLayout codeLayout = reset.findViewById(R.id.code_layout);
        // Once the passwords match, the click goes through and the wrong code is reported on the
        // code field, which leaves the screen open.
        reset.findViewById(R.id.next).performClick();
        AppDriver.waitFor(() -> codeLayout.getError() != null);
        assertEquals(reset.getString(R.string.wrong_code), codeLayout.getError().toString());
        assertFalse(reset.isFinishing());
    }

    /** Asks for a code for the e-mail; keeps the one the server wrote to its log and returns the next screen. */
    private Activity requestCode(Activity forgot, String email) {
        AppDriver.type(forgot, R.id.email, email);
        // printed() returns what was written to output while the click and the wait ran, which is
        // where the server logs the code.
        String log = AppDriver.printed(() -> {
            forgot.findViewById(R.id.next).performClick();
            AppDriver.waitFor(forgot::isFinishing);
        });
        // Pattern.quote keeps the dots in the e-mail literal, and the group takes exactly four
        // digits.
        Matcher printed = Pattern.compile("password reset code for " + Pattern.quote(email) + ": (\\d{4})").matcher(log);
        assertTrue(printed.find());
        // Kept in the field so the caller can type it into the reset screen after this returns.
        code = printed.group(1);
        Activity reset = AppDriver.follow();
        assertTrue(reset instanceof ResetPasswordActivity);
        return reset;
    }
}
