/*
 * Runs a screen for editing the user's profile. bindToViewModel subscribes to the view model's
 * streams and requests the profile once. Each profile emission then inflates one of two layouts,
 * chosen by whether a photo path exists, rebinds the views and rewires every text-field stream.
 * Edits to name, phone and email are written into the view model's current ProfileEntity, and a
 * check against the original profile enables the next button only when something changed and the
 * fields pass validation. A photo choice goes through a permission request, a source dialog and
 * onActivityResult, which pushes a copy of the profile carrying the new local file path back into
 * the view model.
 */
package com.dravera.huntermap.ui.edit_profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.HttpException;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.android.androidframework.util.IntentUtils;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.model.EditProfileModel;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;
import com.dravera.huntermap.ui.views.NextButton;
import com.dravera.huntermap.ui.views.PasswordTextInputEditText;
import com.dravera.huntermap.utils.BitmapUtils;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.ImageLoader;
import com.dravera.huntermap.utils.PermissionUtils;
import com.dravera.huntermap.utils.ValidationUtils;
import com.dravera.huntermap.view_model.EditProfileViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.blurry.Blurry;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

/**
 * The generic arguments tie the screen to its view model, its model and ProfileEntity. The base
 * class's onDataReceived is left empty, because profile data arrives instead through the view
 * model's getProfile stream.
 */
public class EditProfileActivity extends LCEActivity<EditProfileViewModel,
        EditProfileModel, ProfileEntity> {

    /**
     * Request codes that tell onActivityResult whether the result came from the gallery chooser or
     * from the camera.
     */
    private static final int REQUEST_IMAGE = 1010;
    private static final int REQUEST_PHOTO = 1011;

    /**
     * Request code matched in onRequestPermissionsResult to reopen the photo-source dialog once
     * access is granted.
     */
    private static final int PERMISSION_EXTERNAL_DATA = 1027;

    /**
     * Key under which currentPhotoPath is kept across recreation, so the file made before
     * launching the camera is still known when its result arrives.
     */
    private static final String BUNDLE_IMAGE_PATH = "bundle_image_path";

    /**
     * Debounce window in milliseconds shared by every validation stream; a check runs only after
     * 500 ms pass with no further edit.
     */
    private static final int TIME_INTERVAL = 500;
    /**
     * Holds only the text and focus subscriptions made in prepareBindings, which replaces it on
     * every rebind; view model subscriptions go through addSubscription instead.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_profile)
    CoordinatorLayout profileContainer;
    @BindView(R.id.email)
    TextInputEditText email;
    @BindView(R.id.old_password)
    PasswordTextInputEditText oldPassword;
    @BindView(R.id.new_password)
    PasswordTextInputEditText newPassword;
    @BindView(R.id.repeat_password)
    PasswordTextInputEditText repeatPassword;
    @BindView(R.id.toolbar_title)
    TextView title;

    @BindView(R.id.next)
    NextButton next;

    @BindView(R.id.name)
    TextInputEditText name;
    @BindView(R.id.text_name)
    TextView textName;
    @BindView(R.id.phone)
    TextInputEditText phone;

    @BindView(R.id.photo_progress_bar)
    ProgressBar photoProgressBar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.profile_app_bar)
    AppBarLayout appBarLayout;
    @BindView(R.id.avatar)
    RoundedImageView avatar;
    @BindView(R.id.toolbar_background)
    ImageView toolbarBackground;
    @BindView(R.id.toolbar_mask)
    View toolbarMask;

    @BindView(R.id.email_layout)
    CustomTextInputLayout emailLayout;
    @BindView(R.id.old_password_layout)
    CustomTextInputLayout oldPasswordLayout;
    @BindView(R.id.new_password_layout)
    CustomTextInputLayout newPasswordLayout;
    @BindView(R.id.repeat_password_layout)
    CustomTextInputLayout repeatPasswordLayout;
    @BindView(R.id.name_layout)
    CustomTextInputLayout nameLayout;
    @BindView(R.id.phone_layout)
    CustomTextInputLayout phoneLayout;

    @BindView(R.id.show_password)
    TextView showPassword;
    @BindView(R.id.change_password)
    TextView changePassword;

    /**
     * Makes sure requestProfile is issued on the first bindToViewModel call only, so later rebinds
     * do not fetch the profile again.
     */
    private boolean shouldRequestProfile = true;
    /**
     * Refreshed from the model each time a profile arrives, and used to decide which field groups
     * are shown.
     */
    private boolean isLoggedViaSocial;

    /**
     * Absolute path of the file most recently made by createImageFile; onActivityResult stores it
     * as the new photo for both the gallery and the camera cases.
     */
    private String currentPhotoPath;

    /**
     * Server messages that onProfileUpdateError compares exactly; any other text from an
     * HttpException marks no field.
     */
    private static final String ERROR_EMAIL = "Checking unique error!";
    private static final String ERROR_PASSWORD = "Password is wrong";

    /**
     * Routes each view model stream to its handler. The field-error handlers return early while
     * their layout view is still null, because views are bound only after the first profile
     * arrives.
     */
    @Override
    public void bindToViewModel() {
        super.bindToViewModel();

        addSubscription(getViewModel().getError().subscribe(this::onError));
        addSubscription(getViewModel().getProfile().subscribe(this::onProfileReceived));

        addSubscription(getViewModel().getIsUpdateSuccess().subscribe(this::profileUpdateSuccess));
        addSubscription(getViewModel().getUpdateError().subscribe(this::onProfileUpdateError));
        addSubscription(getViewModel().getUpdatePhotoError().subscribe(this::onPhotoUpdateError));

        addSubscription(getViewModel().getIsPasswordVisible().subscribe(this::changePasswordVisibility));

        addSubscription(getViewModel().getMailValidStatus().subscribe(this::setEmailValid));
        addSubscription(getViewModel().getIsEmailCorrect().subscribe(this::setEmailCorrect));
        addSubscription(getViewModel().getIsPasswordCorrect().subscribe(this::setPasswordCorrect));
        addSubscription(getViewModel().getIsNameCorrect().subscribe(this::setNameCorrect));
        addSubscription(getViewModel().getIsPhoneCorrect().subscribe(this::setPhoneCorrect));

        // The flag is cleared before the request so that a rebind during the fetch cannot start a
        // second one.
        if (shouldRequestProfile) {
            shouldRequestProfile = false;
            getViewModel().requestProfile();
        }
    }

    /**
     * Returning null means the base class gets no dedicated progress view for this screen.
     */
    @Override
    protected View getProgressView() {
        return null;
    }

    @Override
    public void onDataReceived(ProfileEntity data) {
        //Not using.

    }

    /**
     * prepareViews may call setContentView and rebind every view, so the visibility changes below
     * must come after it or they would act on detached views.
     */
    public void onProfileReceived(ProfileEntity profile) {
        prepareViews(profile);
        isLoggedViaSocial = getViewModel().getModel().isLoginViaSocial();
        // Social logins have no email or password to edit here, so the whole email block and all
        // three password fields are hidden.
        if (isLoggedViaSocial) {
            emailLayout.setVisibility(View.GONE);
            changePassword.setVisibility(View.GONE);
            showPassword.setVisibility(View.GONE);

            oldPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.GONE);
            repeatPasswordLayout.setVisibility(View.GONE);

        } else {
            emailLayout.setVisibility(View.VISIBLE);
            changePassword.setVisibility(View.VISIBLE);
            showPassword.setVisibility(View.VISIBLE);

            oldPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            repeatPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        showToast(R.string.check_network);
    }

    /**
     * Also bound to the back_button view. The confirmation dialog appears only when both the
     * current and original profiles exist and differ in name, photo, email or phone; typed
     * passwords alone do not trigger it.
     */
    @Override
    @OnClick(R.id.back_button)
    public void onBackPressed() {
        ProfileEntity entity = getViewModel().getProfile().getValue();
        ProfileEntity originalEntity = getViewModel().getOriginalProfile().getValue();

        if (entity != null && originalEntity != null && !isEqualsProfiles(entity, originalEntity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.warning_title));
            builder.setMessage(getString(R.string.warning_message));
            // Choosing yes skips the check and runs the normal back behaviour; choosing no just
            // dismisses the dialog.
            builder.setPositiveButton(getString(R.string.warning_yes), (dialog, which) -> {
                super.onBackPressed();
            });
            builder.setNegativeButton(getString(R.string.warning_no), (dialog, which)->{});

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending photo path, which may point to a file the camera is still writing to.
        outState.putString(BUNDLE_IMAGE_PATH, currentPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentPhotoPath = savedInstanceState.getString(BUNDLE_IMAGE_PATH);
    }

    /**
     * Sends the update only while the email is not flagged as already taken. The phone text is
     * first passed through ValidationUtils.unformatPhoneString to undo the input mask.
     */
    @OnClick(R.id.next)
    public void onNextClicked() {
        if (getViewModel().getIsEmailCorrect().getValue()) {
            getViewModel().updateProfile(this,
                    name.getText().toString(),
                    ValidationUtils.unformatPhoneString(phone.getText().toString()),
                    email.getText().toString(),
                    oldPassword.getText().toString(),
                    newPassword.getText().toString());
        } else {
            // The flag is false on this branch, so this shows the "already registered" error on
            // the email field again.
            setEmailCorrect(getViewModel().getIsEmailCorrect().getValue());
        }
    }

    @OnClick(R.id.change_photo)
    public void onChangePhotoClick() {
        // Permission is checked on every tap; when it is missing, the dialog opens later from
        // onRequestPermissionsResult.
        if (PermissionUtils.hasExternalDataPermission(this)) {
            showHowGetImage();
        } else {
            PermissionUtils.requestExternalDataPermission(this, PERMISSION_EXTERNAL_DATA);
        }
    }

    /**
     * Labels are built in PhotoType.values() order, and the index the user picks is mapped back
     * through the same array, so the labels and the enum stay in step.
     */
    private void showHowGetImage() {
        String[] varians = new String[PhotoType.values().length];

        for (int i = 0; i < PhotoType.values().length; i++) {
            varians[i] = getString(PhotoType.values()[i].getName());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.type_of_image_capture))
                .setItems(varians, (dialog, which) -> requestImage(PhotoType.values()[which]))
                .show();
    }

    /**
     * The camera case runs only when some app handles the capture intent. createImageFile also
     * sets currentPhotoPath, and its URI goes in EXTRA_OUTPUT so the camera writes the image to
     * that file. If file creation throws, onError shows the network toast and nothing is launched.
     */
    private void requestImage(PhotoType type) {
        switch (type) {
            case CAMERA:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager())
                        != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        onError(ex);
                    }
                    if (photoFile != null) {
                        Uri photoURI = FileUtils.getUriFromFile(this, photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_PHOTO);
                    }
                }
                break;
            case DEVICE:
                // The gallery case wraps IntentUtils.pickImage in a system chooser; the picked
                // content URI comes back in the result data.
                startActivityForResult(Intent.createChooser(IntentUtils.pickImage(),
                        getString(R.string.pick_image)), REQUEST_IMAGE);
                break;
        }
    }

    @OnClick(R.id.show_password)
    public void showPassword() {
        getViewModel().changePasswordVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches return without changes when the user cancels, so the profile keeps its
        // previous photo.
        switch (requestCode) {
            case REQUEST_IMAGE: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Copies the picked content into a fresh local file in 8 KB chunks.
                // createImageFile points currentPhotoPath at that file, so the copy, not the
                // content URI, becomes the stored photo. Any failure on the way shows a single
                // error toast.
                try {
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());

                    File file = createImageFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);

                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }

                    inputStream.close();
                    fileOutputStream.close();

                    // Works on a copy and calls setValue so observers get a new emission.
                    // onProfileReceived then rebuilds the layout, and the file now exists, so it
                    // takes the local-bitmap branch.
                    ProfileEntity entity = new ProfileEntity(getViewModel().getProfile().getValue());
                    entity.setPhoto(currentPhotoPath);
                    getViewModel().getProfile().setValue(entity);

                } catch (Exception e) {
                    showToast(getString(R.string.error_get_image));
                }

                break;
            }
            case REQUEST_PHOTO: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera has already written into the file made in requestImage, so only its
                // saved path needs to be stored; failures are printed and the profile stays
                // unchanged.
                try {
                    ProfileEntity entity = new ProfileEntity(getViewModel().getProfile().getValue());
                    entity.setPhoto(currentPhotoPath);
                    getViewModel().getProfile().setValue(entity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission state again rather than reading grantResults, then either opens
        // the source dialog or explains why access is needed.
        if (requestCode == PERMISSION_EXTERNAL_DATA) {
            if (PermissionUtils.hasExternalDataPermission(this)) {
                showHowGetImage();
            } else {
                showToast(R.string.should_get_permission);
            }
        }
    }

    /**
     * Applies on API 21 and 22 only; INVISIBLE keeps the toggle's space in the layout, unlike
     * GONE.
     */
    private void hideHideButtonIfLollipop() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            showPassword.setVisibility(View.INVISIBLE);
        }
    }

    private void prepareToolbar() {
        setSupportActionBar(toolbar);
    }

    private void prepareViews(ProfileEntity profile) {
        // Runs first because it can replace the whole view tree; the setText calls below must
        // target the newly bound views.
        updateContentState(profile.getPhoto());

        // These setText calls come after the text streams are wired, so they pass the skip(1)
        // filters and write the same values back into the current profile.
        name.setText(profile.getName());
        if (!TextUtils.isEmpty(profile.getName())) {
            textName.setText(profile.getName());
        } else {
            textName.setText(getString(R.string.unknown_name));
        }
        phone.setText(profile.getPhone());
        email.setText(profile.getEmail());
        // This step can only enable the button, never disable it; disabling is left to the
        // combined streams from prepareBindings.
        if (checkPrivateFieldsValid(name.getText(), phone.getText(), email.getText(),
                oldPassword.getText(), newPassword.getText(), repeatPassword.getText())) {
            next.setEnabled(true);
        }

    }

    /**
     * Inflates the layout without an avatar when the path is empty, otherwise the full one.
     * ButterKnife.bind must follow each setContentView so the fields point at the new views. The
     * mask, validators and streams are then installed again on the fresh views.
     */
    private void updateContentState(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            setContentView(R.layout.activity_edit_profile_without_avatar);
            ButterKnife.bind(this);
        } else {
            setContentView(R.layout.activity_edit_profile);
            ButterKnife.bind(this);
            // A path that exists on disk is a local file from the camera or gallery copy and is
            // decoded directly; any other value goes to ImageLoader.
            File file = new File(avatarUrl);
            if (file.exists()) {
                try {
                    Bitmap bitmap = BitmapUtils.loadBitmap(avatarUrl);
                    avatar.setImageBitmap(bitmap);
                    // The blur is posted so it runs after the background view is laid out; it uses
                    // a radius of 10 on the same bitmap the avatar shows.
                    toolbarBackground.post(() -> Blurry.with(EditProfileActivity.this)
                            .radius(10)
                            .from(bitmap)
                            .into(toolbarBackground));
                } catch (IOException e) {
                    showToast(getString(R.string.error_get_image));
                }

            } else {
                ImageLoader.loadImageWithBlur(this, avatar, toolbarBackground, avatarUrl);
            }
        }

        hideHideButtonIfLollipop();

        prepareToolbar();
        prepareValidators();

        prepareBindings();
        if (checkPrivateFieldsValid(name.getText(), phone.getText(), email.getText(),
                oldPassword.getText(), newPassword.getText(), repeatPassword.getText())) {
            next.setEnabled(true);
        }
    }

    /**
     * Maps the format status "not_correct" and "empty" to their messages; any other string clears
     * the error.
     */
    private void setEmailValid(String valid) {
        if (emailLayout == null) { return; }
        if (valid.equals("not_correct")) {
            emailLayout.setError(getString(R.string.error_email));
        } else if (valid.equals("empty")) {
            emailLayout.setError(getString(R.string.empty_field));
        } else {
            emailLayout.setError(null);
        }
    }

    /**
     * Shares the email layout's error slot with setEmailValid, so whichever result arrives last
     * decides the shown message.
     */
    private void setEmailCorrect(Boolean correct) {
        if (emailLayout == null) { return; }
        if (!correct) {
            emailLayout.setError(getString(R.string.already_registered));
        } else {
            emailLayout.setError(null);
        }
    }

    private void setNameCorrect(Boolean correct) {
        if (nameLayout == null) { return; }
        if (correct) {
            nameLayout.setError(null);
        } else {
            nameLayout.setError(getString(R.string.empty_field));
        }
    }

    private void setPasswordCorrect(Boolean correct) {
        if (oldPasswordLayout == null) { return; }
        if (correct) {
            oldPasswordLayout.setError(null);
        } else {
            oldPasswordLayout.setError(getString(R.string.error_wrong_password));
        }
    }

    private void setPhoneCorrect(Boolean correct) {
        if (phoneLayout == null) { return; }
        if (correct) {
            phoneLayout.setError(null);
        } else {
            phoneLayout.setError(getString(R.string.error_phone));
        }
    }

    /**
     * Rules run in order and the first failure wins. An unchanged profile with both new-password
     * fields empty fails at once, even with an old password typed. Then name must be set and phone
     * valid, and social logins pass at that point. Otherwise email must be valid, an old password
     * is required when a new one is typed, an old password alone fails, and new must equal repeat.
     * Example: name "Ann", valid phone and email, old "", new "abc", repeat "abc" fails the
     * old-password rule.
     */
    private boolean checkPrivateFieldsValid(CharSequence name, CharSequence phone,
                                            CharSequence email, CharSequence oldPassword,
                                            CharSequence newPassword, CharSequence repeatPassword) {

        ProfileEntity entity = getViewModel().getProfile().getValue();
        ProfileEntity originalEntity = getViewModel().getOriginalProfile().getValue();

        if (entity == null || originalEntity == null) {
            return false;
        }

        if (isEqualsProfiles(entity, originalEntity) &&
                TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(repeatPassword)) {
            return false;
        }

        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (!ValidationUtils.isCorrectPhone(phone.toString())) {
            return false;
        }

        // Social logins have no email or password to check, so the remaining rules are skipped.
        if (getViewModel().getModel().isLoginViaSocial()) {
            return true;
        }

        if (TextUtils.isEmpty(email)) {
            return false;
        }
        if (!ValidationUtils.isCorrectEmail(email.toString())) {
            return false;
        }

        if ((!TextUtils.isEmpty(newPassword) || !TextUtils.isEmpty(repeatPassword)) &&
                TextUtils.isEmpty(oldPassword)) {
            return false;
        }

        if (TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(repeatPassword) &&
                !TextUtils.isEmpty(oldPassword)) {
            return false;
        }

        // Also catches the case where only one of new and repeat is filled, for example "abc"
        // against "", which the earlier rules allow.
        if (!newPassword.toString().equals(repeatPassword.toString())) {
            return false;
        }

        return true;
    }

    /**
     * Variant for social logins with only name and phone. A missing current or original profile,
     * or no change at all, returns false.
     */
    private boolean checkPrivateFieldsValid(CharSequence name, CharSequence phone) {
        ProfileEntity entity = getViewModel().getProfile().getValue();
        ProfileEntity originalEntity = getViewModel().getOriginalProfile().getValue();

        if (entity != null && originalEntity != null) {
            if (isEqualsProfiles(entity, originalEntity)) {
                return false;
            }

            if (TextUtils.isEmpty(name)) {
                return false;
            }

            if (!ValidationUtils.isCorrectPhone(phone.toString())) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Only name, photo, email and phone count as changes; password fields are never part of this
     * comparison.
     */
    private boolean isEqualsProfiles(ProfileEntity entity, ProfileEntity originalEntity) {
        return equalsNullStrings(entity.getName(), originalEntity.getName()) &&
                equalsNullStrings(entity.getPhoto(), originalEntity.getPhoto()) &&
                equalsNullStrings(entity.getEmail(), originalEntity.getEmail()) &&
                equalsNullStrings(entity.getPhone(), originalEntity.getPhone());
    }

    /**
     * Null-aware equality: two nulls are equal and a single null is unequal, so equals is never
     * called on null.
     */
    private Boolean equalsNullStrings(String first, String second) {
        if (first == null && second == null) {
            return true;
        }

        if (first != null && second == null) {
            return false;
        }

        if (first == null && second != null) {
            return false;
        }

        return first.equals(second);
    }

    /**
     * Installs the decoro phone mask on the phone field; a terminated mask accepts no input past
     * its last slot, and the hardcoded head stays hidden until the user starts typing.
     */
    private void prepareValidators() {
        MaskImpl mask = MaskImpl.createTerminated(PredefinedSlots.RUS_PHONE_NUMBER);
        mask.setHideHardcodedHead(true);

        MaskFormatWatcher formatWatcher = new MaskFormatWatcher(mask);
        formatWatcher.installOn(phone);
    }

    /**
     * A false result is handled like an update error; a plain Throwable is not an HttpException,
     * so it shows the network toast.
     */
    private void profileUpdateSuccess(Boolean isSuccess) {
        if (isSuccess) {
            finish();
        } else {
            onProfileUpdateError(new Throwable());
        }
    }

    /**
     * Only HttpException messages are inspected. A matching message raises the password or email
     * error through the view model streams, so the matching set*Correct handler updates the field.
     */
    private void onProfileUpdateError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            String message = throwable.getMessage().toString();
            if (message.equals(ERROR_PASSWORD)) {
                getViewModel().getIsPasswordCorrect().setValue(false);
            } else if (message.equals(ERROR_EMAIL)) {
                getViewModel().getIsEmailCorrect().setValue(false);
            }
        } else {
            showToast(getString(R.string.check_network));
        }
    }

    /**
     * Any photo upload failure shows the same network message, whatever the cause.
     */
    private void onPhotoUpdateError(Throwable throwable) {
        showToast(R.string.check_network);
    }

    /**
     * The selection ends are read before and restored after swapping the transformation method, so
     * the cursor stays where it was instead of jumping; the button label flips to match.
     */
    private void changePasswordVisibility(Boolean passwordVisible) {
        if (oldPassword == null) { return; }
        if (passwordVisible) {
            int oldPasswordPosition = oldPassword.getSelectionEnd();
            int newPasswordPosition = newPassword.getSelectionEnd();
            int repeatPasswordPosition = repeatPassword.getSelectionEnd();

            oldPassword.setTransformationMethod(null);
            newPassword.setTransformationMethod(null);
            repeatPassword.setTransformationMethod(null);

            showPassword.setText(R.string.hide_pass);

            oldPassword.setSelection(oldPasswordPosition);
            newPassword.setSelection(newPasswordPosition);
            repeatPassword.setSelection(repeatPasswordPosition);
        } else {
            int oldPasswordPosition = oldPassword.getSelectionEnd();
            int newPasswordPosition = newPassword.getSelectionEnd();
            int repeatPasswordPosition = repeatPassword.getSelectionEnd();

            oldPassword.setTransformationMethod(new PasswordTransformationMethod());
            newPassword.setTransformationMethod(new PasswordTransformationMethod());
            repeatPassword.setTransformationMethod(new PasswordTransformationMethod());

            showPassword.setText(R.string.show_pass);

            oldPassword.setSelection(oldPasswordPosition);
            newPassword.setSelection(newPasswordPosition);
            repeatPassword.setSelection(repeatPasswordPosition);
        }
    }

    /**
     * Flags a mismatch only when both fields are non-empty and differ. "abc" against "" counts as
     * similar and clears the error; the rule in checkPrivateFieldsValid still keeps the button
     * disabled then.
     */
    private Boolean isPasswordsSimilar(CharSequence newPassword, CharSequence repeatPassword) {
        String password = newPassword.toString();
        String repeat = repeatPassword.toString();

        if (!password.equals(repeat) && !password.isEmpty() && !repeat.isEmpty()) {
            repeatPasswordLayout.setError(getString(R.string.not_match));
            return false;
        }
        repeatPasswordLayout.setError(null);
        return true;
    }

    /**
     * Runs again after every relayout, so the previous subscriptions on the old views are disposed
     * and a new container is made first.
     */
    private void prepareBindings() {
        if (disposable != null) {
            disposable.dispose();
            disposable = new CompositeDisposable();
        }

        // combineLatest waits until every source has emitted once. The name, phone and email
        // streams skip their emission on subscribe, so the button is recomputed only after each
        // has changed, which the setText calls in prepareViews provide.
        if (!getViewModel().getModel().isLoginViaSocial()) {
            disposable.add(Observable.combineLatest(
                    RxTextView.textChanges(name).skip(1).map(profile -> {
                        // Writes the edit directly into the view model's current profile object in
                        // place; the original profile is left untouched, which is what
                        // isEqualsProfiles compares against.
                        getViewModel().getProfile().getValue().setName(profile.toString());
                        return profile;
                    }),
                    RxTextView.textChanges(phone).skip(1).map(phoneStr -> {
                        getViewModel().getProfile().getValue().setPhone(phoneStr.toString());
                        return phoneStr;
                    }),
                    RxTextView.textChanges(email).skip(1).map(emailStr -> {
                        getViewModel().getProfile().getValue().setEmail(emailStr.toString());
                        return emailStr;
                    }),
                    RxTextView.textChanges(oldPassword),
                    RxTextView.textChanges(newPassword),
                    RxTextView.textChanges(repeatPassword),
                    (text1, text2, text3, text4, text5, text6) -> {
                        return checkPrivateFieldsValid(text1, text2, text3, text4, text5, text6);
                    }).subscribe(next::setEnabled));

            // Trimming on focus loss calls setText, which feeds the trimmed value back through the
            // email streams.
            disposable.add(RxView.focusChanges(email).skip(1).subscribe(hasFocus -> {
                if (!hasFocus) {
                    email.setText(email.getText().toString().trim());
                }
            }));

            disposable.add(RxTextView.textChanges(email).skip(1)
                    .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe((newEmail) -> {
                        // Resets the "already taken" flag before the new checks, so an error from
                        // the previous address does not stay visible.
                        getViewModel().getIsEmailCorrect().setValue(true);
                        getViewModel().checkEmailValid(newEmail.toString());
                        getViewModel().checkEmail(newEmail.toString());
                    }));

            // Any edit to the old password clears a wrong-password error left from a failed
            // update.
            disposable.add(RxTextView.textChanges(oldPassword)
                    .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe((oldPass) -> {
                        getViewModel().getIsPasswordCorrect().setValue(true);
                    }));

            // Both inputs are debounced and skip their emission on subscribe, so this fires only
            // after the user has changed both fields. isPasswordsSimilar sets the mismatch error
            // as a side effect, and its boolean result is not used by the subscriber, which passes
            // the current texts to checkPasswords.
            disposable.add(Observable.combineLatest(
                    RxTextView.textChanges(newPassword)
                            .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .skip(1),
                    RxTextView.textChanges(repeatPassword)
                            .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .skip(1),
                    (text1, text2) -> isPasswordsSimilar(text1, text2))
                   .subscribe(isSimilar -> {
                       getViewModel().checkPasswords(newPassword.getText().toString(),
                               repeatPassword.getText().toString());
                   }));
        } else {
            // Social variant: only name and phone feed the button state, and they are written into
            // the current profile the same way.
            disposable.add(Observable.combineLatest(
                    RxTextView.textChanges(name).skip(1).map(profile -> {
                        getViewModel().getProfile().getValue().setName(profile.toString());
                        return profile;
                    }),
                    RxTextView.textChanges(phone).skip(1).map(phoneStr -> {
                        getViewModel().getProfile().getValue().setPhone(phoneStr.toString());
                        return phoneStr;
                    }),
                    (text1, text2) -> {
                        return checkPrivateFieldsValid(text1, text2);
                    }).subscribe(next::setEnabled));
        }

        // Focus and name streams below apply to both login types; trimming on focus loss re-emits
        // the text.
        disposable.add(RxView.focusChanges(name).skip(1).subscribe(hasFocus -> {
            if (!hasFocus) {
                name.setText(name.getText().toString().trim());
            }
        }));

        // No skip here, so the name check also runs once, 500 ms after binding, on the value
        // present at that time.
        disposable.add(RxTextView.textChanges(name)
                .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe((newName) -> {
                    getViewModel().checkName(newName.toString());
                }));


        disposable.add(RxView.focusChanges(phone).skip(1).subscribe(hasFocus -> {
            if (!hasFocus) {
                phone.setText(phone.getText().toString().trim());
            }
        }));

        // The phone check likewise runs once after binding and then after each pause in typing,
        // receiving the masked text.
        disposable.add(RxTextView.textChanges(phone)
                .debounce(TIME_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe((newPhone) -> {
                    getViewModel().checkPhoneCorrect(newPhone.toString());
                }));
    }

    /**
     * File names start with a timestamp in the device locale, and createTempFile appends a unique
     * suffix, so repeated picks never overwrite each other. The file is placed in the app's
     * external pictures directory. Callers rely on the side effect of setting currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
}
