package com.dravera.huntermap.ui.edit_profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dravera.android.androidframework.db.DatabaseProvider;
import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.AppDriver;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.ui.main_screen.MainScreenActivity;
import com.dravera.huntermap.ui.profile.ProfileActivity;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    /** A camera photo alone is enough to save; it is uploaded and becomes the avatar. */
    @Test
    public void cameraPhotoAloneIsSavedAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        EditProfileActivity edit = openEdit(openProfile("edit-camera@example.com"));
        assertFalse(edit.findViewById(R.id.next).isEnabled());
        Intent capture = choosePhoto(edit, PhotoType.CAMERA);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), jpeg());
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        AppDriver.settle();
        assertTrue(edit.findViewById(R.id.next).isEnabled());
        AppDriver.click(edit.findViewById(R.id.next));
        AppDriver.waitFor(edit::isFinishing);
        AppDriver.launch(ProfileActivity.class, new Intent());
        assertTrue(new DatabaseProvider().getItemList(ProfileEntity.class).get(0).getPhoto().startsWith("uploads/"));
    }

    /** An e-mail another account uses is flagged and not sent; a wrong old password changes nothing. */
    @Test
    public void takenEmailAndWrongPasswordAreRefused() {
        AppDriver.startServer();
        AppDriver.signUp("edit-other@example.com");
        EditProfileActivity edit = openEdit(openProfile("edit-rules@example.com"));
        CustomTextInputLayout emailLayout = edit.findViewById(R.id.email_layout);
        type(edit, R.id.email, "edit-other@example.com");
        AppDriver.waitFor(() -> edit.getString(R.string.already_registered).equals(String.valueOf(emailLayout.getError())));
        AppDriver.click(edit.findViewById(R.id.next));
        AppDriver.settle();
        assertFalse(edit.isFinishing());

        type(edit, R.id.email, "edit-rules@example.com");
        AppDriver.waitFor(() -> emailLayout.getError() == null);
        type(edit, R.id.name, "Petr");
        type(edit, R.id.old_password, "wrong");
        type(edit, R.id.new_password, "secret3");
        type(edit, R.id.repeat_password, "secret3");
        AppDriver.click(edit.findViewById(R.id.next));
        AppDriver.settle();
        assertFalse(edit.isFinishing());
        new DatabaseProvider().deleteItems(ProfileEntity.class);
        AppDriver.launch(ProfileActivity.class, new Intent());
        assertEquals("Hunter", new DatabaseProvider().getItemList(ProfileEntity.class).get(0).getName());
    }

    /** A new account signed in and its profile opened from the main screen's drawer. */
    public static ProfileActivity openProfile(String email) {
        AppDriver.startServer();
        AppDriver.signUp(email);
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setFirstLaunch(false);
        pref.setShowSyncInfo(false);
        MainScreenActivity main = AppDriver.launch(MainScreenActivity.class, new Intent());
        AppDriver.click(main.findViewById(R.id.item_profile));
        return (ProfileActivity) AppDriver.follow();
    }

    public static EditProfileActivity openEdit(ProfileActivity profile) {
        AppDriver.click(profile.findViewById(R.id.bn_profile_edit));
        EditProfileActivity edit = (EditProfileActivity) AppDriver.follow();
        AppDriver.waitFor(() -> ((EditText) edit.findViewById(R.id.email)).getText().toString().contains("@"));
        return edit;
    }

    /** Taps "change photo", picks the source and returns the intent the screen starts for it. */
    public static Intent choosePhoto(EditProfileActivity edit, PhotoType type) {
        AppDriver.click(edit.findViewById(R.id.edit));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, type.ordinal(), type.ordinal());
        AppDriver.settle();
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    /** Types into a field and lets the screen's 500 ms checks run. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppDriver.settle();
    }

    public static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
