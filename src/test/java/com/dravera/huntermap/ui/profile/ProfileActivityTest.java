/*
 * Drives the profile screen end to end with Robolectric in one test. It loads the profile of a
 * signed-in account, flips both privacy switches, and edits name, phone, password and photo
 * through the edit screen. It then reopens the profile after clearing the local profile table and
 * checks every change. Later steps depend on earlier ones: the relaunched profile expects the
 * switch states and edits made above, and the login with secret2 only passes if the password
 * change was stored. The helper next clicks a button and reads which activity that click started.
 */
package com.dravera.huntermap.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.apifactory.api.auth.UserCredentials;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.model.LoginModel;
import com.dravera.huntermap.ui.PreRequestLocationPermissions.PermissionLocationInfoDialog;
import com.dravera.huntermap.ui.edit_profile.EditProfileActivity;
import com.dravera.huntermap.ui.edit_profile.PhotoType;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.sync_mode.SyncModeActivity;
import com.dravera.huntermap.ui.topo_layers_mode.TopoLayersModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * The drawer opens the profile from the server. Each switch flips once the server has taken
     * the change. Editing saves the name, the masked phone, a new password and a gallery photo,
     * which the profile then shows. The other buttons open the sync and tiles modes.
     */
    @Test
    public void profileIsLoadedSwitchedEditedAndLeadsOn() throws Exception {
        ProfileActivity profile = AppDriver.openProfile("profile@example.com");
        assertEquals("profile@example.com", ((TextView) profile.findViewById(R.id.email)).getText().toString());
        CompoundButton visible = profile.findViewById(R.id.sw_profile_visible);
        CompoundButton hidden = profile.findViewById(R.id.sw_profile_hide_contacts);
        assertTrue(visible.isChecked());
        // The switch is still checked right after the click and only turns off inside the wait, so
        // together the two checks show the switch follows the server's answer rather than the tap.
        visible.performClick();
        assertTrue(visible.isChecked());
        AppDriver.waitFor(() -> !visible.isChecked());
        hidden.performClick();
        AppDriver.waitFor(hidden::isChecked);

        EditProfileActivity edit = AppDriver.openEdit(profile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent chooser = AppDriver.choosePhoto(edit, PhotoType.DEVICE);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked Uri gets JPEG bytes in the shadow content resolver, so reading the result
        // delivered on the next line finds an image behind it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(AppDriver.jpeg()));
        // Hands the edit screen the chooser's result as RESULT_OK with the picked Uri as its data.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        AppDriver.settle();
        AppDriver.typeAndSettle(edit, R.id.name, "Ivan");
        AppDriver.typeAndSettle(edit, R.id.phone, "9123456789");
        // Ten typed digits are shown masked, so 9123456789 reads +7 (912) 345-67-89, while the
        // relaunched profile later shows the plain +79123456789.
        assertEquals("+7 (912) 345-67-89", ((TextView) edit.findViewById(R.id.phone)).getText().toString());
        AppDriver.typeAndSettle(edit, R.id.old_password, "secret1");
        AppDriver.typeAndSettle(edit, R.id.new_password, "secret2");
        AppDriver.typeAndSettle(edit, R.id.repeat_password, "secret2");
        AppDriver.click(edit.findViewById(R.id.next));
        // Saving does not end with the click; the edit screen finishing is taken as the end of the
        // save.
        AppDriver.waitFor(edit::isFinishing);

        // Deleting the local profile rows means the relaunched screen cannot simply show what the
        // edit screen wrote, so the checks below depend on the server's copy.
        new DatabaseProvider().deleteItems(ProfileEntity.class);
        ProfileActivity shown = AppDriver.launch(ProfileActivity.class, new Intent());
        assertEquals("Ivan", ((TextView) shown.findViewById(R.id.name)).getText().toString());
        assertEquals("+79123456789", ((TextView) shown.findViewById(R.id.phone)).getText().toString());
        assertFalse(((CompoundButton) shown.findViewById(R.id.sw_profile_visible)).isChecked());
        assertTrue(((CompoundButton) shown.findViewById(R.id.sw_profile_hide_contacts)).isChecked());
        // A stored photo path starting with uploads/ shows the gallery image was uploaded, not
        // kept as a content Uri.
        assertTrue(new DatabaseProvider().getItemList(ProfileEntity.class).get(0).getPhoto().startsWith("uploads/"));
        AppDriver.waitFor(() -> ((ImageView) shown.findViewById(R.id.avatar)).getDrawable() != null);
        // A one-element array lets the subscriber lambda set a flag the wait can read, since a
        // lambda can only capture effectively final locals.
        boolean[] loggedIn = new boolean[1];
        // Logging in with the new password secret2 shows the password change reached the server.
        new LoginModel().loginOAuth2(ProfileEntity.class, new UserCredentials("profile@example.com", "secret2"))
                .subscribe(ok -> loggedIn[0] = ok);
        AppDriver.waitFor(() -> loggedIn[0]);

        // Each call takes the next started activity from Robolectric's list, so every check sees
        // only the start caused by its own click.
        assertEquals(SyncModeActivity.class.getName(), next(shown, R.id.bn_profile_sync_mode));
        assertEquals(TopoLayersModeActivity.class.getName(), next(shown, R.id.bn_profile_topo_mode));

        // The location notice, shown on the first start, stays off after the visibility switch.
        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, new Intent());
        assertNull(AppDriver.fragment(main, PermissionLocationInfoDialog.class));
    }

    /**
     * Clicks the button and returns the class name of the next activity the shadow application
     * recorded as started; if the click started nothing, getNextStartedActivity returns null and
     * the call fails with a NullPointerException.
     */
    private static String next(ProfileActivity profile, int button) {
        AppDriver.click(profile.findViewById(button));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
