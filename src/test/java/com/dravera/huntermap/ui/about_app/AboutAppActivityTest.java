/*
 * Drives the about and info screens through the shared test driver and checks what they show and
 * which intents they start. The first test opens both screens from the main screen's drawer and
 * reads each launched intent from Robolectric's record of started activities. The second makes
 * Robolectric refuse any intent that no installed app resolves, so the screens' error toasts can
 * be checked.
 */
package com.dravera.huntermap.ui.about_app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.info.InfoActivity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    /** From the drawer: the info screen's HTML, and the about screen's policy, licence and contacts. */
    @Test
    public void infoShowsItsHtmlAndAboutShowsPolicyAndOpensContacts() {
        AppDriver.startServer();
        // Both flags are turned off before launch so the main screen opens directly rather than
        // through its first-launch path.
        new SharedPref(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        new SharedPref(RuntimeEnvironment.getApplication()).setShowSyncInfo(false);
        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, new Intent());

        AppDriver.click(main.findViewById(R.id.item_info));
        // The drawer item's click is checked by casting what follow() returns; the cast throws if
        // another screen was started.
        InfoActivity info = (InfoActivity) AppDriver.follow();
        WebView description = info.findViewById(R.id.description);
        // The description is compared as it was loaded into the WebView with a base URL, so both
        // the HTML text and its text/html type must match the string resource.
        assertEquals(info.getString(R.string.info_description),
                shadowOf(description).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(description).getLastLoadDataWithBaseURL().mimeType);

        AppDriver.click(main.findViewById(R.id.about_app));
        AboutAppActivity about = (AboutAppActivity) AppDriver.follow();
        // The policy and licence captions are matched as substrings, so other text in the terms
        // view does not affect the check.
        String terms = ((TextView) about.findViewById(R.id.terms_use_text)).getText().toString();
        assertTrue(terms.contains("Политика конфиденциальности"));
        assertTrue(terms.contains("Лицензионное соглашение"));

        AppDriver.click(about.findViewById(R.id.tel));
        // Each click's intent is popped from Robolectric's queue of started activities in order,
        // so the phone, logo and mail checks must keep this sequence.
        Intent phone = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, phone.getAction());
        // The phone entry opens a web address from a resource rather than dialling, so the check
        // is for a VIEW intent with that URI.
        assertEquals(Uri.parse(about.getString(R.string.app_about_phone_web)), phone.getData());
        AppDriver.click(about.findViewById(R.id.icon_logo));
        assertEquals(Uri.parse(about.getString(R.string.app_about_web)), shadowOf(about).getNextStartedActivity().getData());
        AppDriver.click(about.findViewById(R.id.mail));
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:" + about.getString(R.string.about_mail)), mail.getData());
        assertEquals(about.getString(R.string.app_about_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** With no app to take a link or a mail, the screen says so instead of failing. */
    @Test
    public void missingBrowserOrMailAppIsReported() {
        AboutAppActivity about = AppDriver.launch(AboutAppActivity.class, new Intent());
        // With activity checking on, Robolectric throws when no activity matches an intent, and
        // the screen must catch that to show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppDriver.click(about.findViewById(R.id.icon_tel));
        // The phone icon's failure reports the web error, the same message as a failed link.
        assertEquals(about.getString(R.string.app_web_error), ShadowToast.getTextOfLatestToast());
        AppDriver.click(about.findViewById(R.id.icon_mail));
        assertEquals(about.getString(R.string.app_mail_error), ShadowToast.getTextOfLatestToast());
    }
}
