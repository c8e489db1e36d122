/*
 * Exercises the profile editing screen in two cases: saving with only a camera photo, and refusing
 * either an e-mail already used by another account or a wrong old password. The camera is
 * simulated by registering a capture app with the package manager and writing a JPEG to the file
 * the capture intent names. Results are checked by reading the profile stored in the local
 * database after the profile screen is launched again.
 */
package com.dravera.huntermap.ui.edit_profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.ui.profile.ProfileActivity;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    /** A camera photo alone is enough to save; it is uploaded and becomes the avatar. */
    @Test
    public void cameraPhotoAloneIsSavedAndUploaded() throws Exception {
        // Storage permissions are granted up front so no permission request interrupts choosing
        // the photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registering a resolver for IMAGE_CAPTURE gives the capture intent an app to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        EditProfileActivity edit = AppDriver.openEdit(AppDriver.openProfile("edit-camera@example.com"));
        // With nothing changed yet, saving is disabled.
        assertFalse(edit.findViewById(R.id.next).isEnabled());
        Intent capture = AppDriver.choosePhoto(edit, PhotoType.CAMERA);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs, so the JPEG is written where the capture intent asked: the app's
        // pictures folder, under the output URI's last path segment.
        Files.write(new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), AppDriver.jpeg());
        // The result carries no data intent, so the photo has to come from the output file written
        // above.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        AppDriver.settle();
        assertTrue(edit.findViewById(R.id.next).isEnabled());
        AppDriver.click(edit.findViewById(R.id.next));
        // Saving involves the server, so the test waits until the screen finishes instead of
        // checking at once.
        AppDriver.waitFor(edit::isFinishing);
        AppDriver.launch(ProfileActivity.class, new Intent());
        // A photo path starting with uploads/ shows that the saved avatar is the uploaded file
        // rather than a local path.
        assertTrue(new DatabaseProvider().getItemList(ProfileEntity.class).get(0).getPhoto().startsWith("uploads/"));
    }

    /** An e-mail another account uses is flagged and not sent; a wrong old password changes nothing. */
    @Test
    public void takenEmailAndWrongPasswordAreRefused() {
        // A second account is created first so that its e-mail is already taken when it is typed
        // into this profile.
        AppDriver.startServer();
        AppDriver.signUp("edit-other@example.com");
        EditProfileActivity edit = AppDriver.openEdit(AppDriver.openProfile("edit-rules@example.com"));
        CustomTextInputLayout emailLayout = edit.findViewById(R.id.email_layout);
        AppDriver.typeAndSettle(edit, R.id.email, "edit-other@example.com");
        // The error is read through String.valueOf because it is null until the availability check
        // answers; the wait ends once it reads already_registered.
        AppDriver.waitFor(() -> edit.getString(R.string.already_registered).equals(String.valueOf(emailLayout.getError())));
        AppDriver.click(edit.findViewById(R.id.next));
        AppDriver.settle();
        assertFalse(edit.isFinishing());

        // Typing the profile's own e-mail back must clear the error, so only the wrong old
        // password can block the save below.
        AppDriver.typeAndSettle(edit, R.id.email, "edit-rules@example.com");
        AppDriver.waitFor(() -> emailLayout.getError() == null);
        AppDriver.typeAndSettle(edit, R.id.name, "Petr");
        AppDriver.typeAndSettle(edit, R.id.old_password, "wrong");
        AppDriver.typeAndSettle(edit, R.id.new_password, "secret3");
        AppDriver.typeAndSettle(edit, R.id.repeat_password, "secret3");
        AppDriver.click(edit.findViewById(R.id.next));
        AppDriver.settle();
        assertFalse(edit.isFinishing());
        // With the local profiles cleared, the name checked below is the one stored again when the
        // profile screen loads, so Hunter shows that Petr was not saved.
        new DatabaseProvider().deleteItems(ProfileEntity.class);
        AppDriver.launch(ProfileActivity.class, new Intent());
        assertEquals("Hunter", new DatabaseProvider().getItemList(ProfileEntity.class).get(0).getName());
    }
}
