/*
 * Backs a profile-editing screen. requestProfile loads the profile into two properties: an
 * editable one and a separate copy kept as the baseline. The check methods turn user input into
 * validity flags that the view observes. updateProfile compares the edited photo path with the
 * baseline; when they differ it uploads the image first, records the returned id and path, and
 * only then sends the profile update, and otherwise it sends the update at once. Results come
 * through one-shot actions for success, update failure and photo-upload failure, while load errors
 * go to the inherited errorAction.
 */
package com.dravera.huntermap.view_model;

import android.content.Context;
import android.text.TextUtils;

import com.dravera.android.androidframework.util.Action;
import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.UpdatePhotoEntity;
import com.dravera.huntermap.model.EditProfileModel;
import com.dravera.huntermap.utils.FileUtils;
import com.dravera.huntermap.utils.ValidationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.InputStream;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class EditProfileViewModel extends LCEViewModel<EditProfileModel, ProfileEntity> {

    private Property<Boolean> isNameCorrect = new Property<>(true);
    private Property<Boolean> isEmailCorrect = new Property<>(true);
    private Property<Boolean> isPasswordCorrect = new Property<>(true);
    private Property<String> mailValidStatus = new Property<>("");
    private Property<ProfileEntity> profile = new Property<>();
    /**
     * Baseline for comparisons: a changed photo path triggers an upload, and an unchanged e-mail
     * passes when the availability check fails.
     */
    private Property<ProfileEntity> originalProfile = new Property<>();
    private Property<Boolean> isPhoneCorrect = new Property<>(true);
    private Action<Boolean> isUpdateSuccess = new Action<>();
    private Action<Throwable> updateError = new Action<>();
    private Action<Throwable> updatePhotoError = new Action<>();
    private Property<Boolean> isPasswordSimilar = new Property<>(true);
    /**
     * Starts false, so the first changePasswordVisibility call shows the password.
     */
    private Property<Boolean> isPasswordVisible = new Property<>(false);

    public EditProfileViewModel() {
        super();
    }

    public Property<Boolean> getIsNameCorrect() {
        return isNameCorrect;
    }

    public Property<Boolean> getIsEmailCorrect() {
        return isEmailCorrect;
    }

    public Property<Boolean> getIsPasswordCorrect() {
        return isPasswordCorrect;
    }

    public Property<String> getMailValidStatus() {
        return mailValidStatus;
    }

    public Property<ProfileEntity> getProfile() {
        return profile;
    }

    public Property<ProfileEntity> getOriginalProfile() {
        return originalProfile;
    }

    public Property<Boolean> getIsPhoneCorrect() {
        return isPhoneCorrect;
    }

    public Action<Boolean> getIsUpdateSuccess() {
        return isUpdateSuccess;
    }

    public Action<Throwable> getUpdateError() {
        return updateError;
    }

    public Action<Throwable> getUpdatePhotoError() {
        return updatePhotoError;
    }

    public Property<Boolean> getIsPasswordSimilar() {
        return isPasswordSimilar;
    }

    public Property<Boolean> getIsPasswordVisible() {
        return isPasswordVisible;
    }

    /**
     * The progress flag is raised on subscription and cleared on either completion or error.
     */
    public void requestProfile() {
        getModel().getData()
                .doOnSubscribe(subscription -> isProgress.setValue(true))
                .doOnTerminate(() -> isProgress.setValue(false))
                .subscribe(new Subscriber<ProfileEntity>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // Asking for Integer.MAX_VALUE items gives effectively unbounded demand,
                        // so every emitted profile is delivered.
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(ProfileEntity profileEntity) {
                        profile.setValue(profileEntity);
                        // The baseline is a new ProfileEntity built from the loaded one, so edits
                        // made through profile leave the stored original untouched.
                        originalProfile.setValue(new ProfileEntity(profileEntity));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        errorAction.accept(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void checkName(String name) {
        // TextUtils.isEmpty treats null and "" alike, so either marks the name as incorrect.
        isNameCorrect.setValue(!TextUtils.isEmpty(name));
    }

    public void checkEmailValid(String email) {
        // The status is reset first so that a valid, non-empty address ends as "".
        mailValidStatus.setValue("");
        if (!ValidationUtils.isCorrectEmail(email))
            mailValidStatus.setValue("not_correct");
        // The emptiness check runs last, so an empty input always ends as "empty", whatever the
        // format check set before it.
        if (TextUtils.isEmpty(email))
            mailValidStatus.setValue("empty");

    }

    public void checkPhoneCorrect(String phone) {
        isPhoneCorrect.setValue(ValidationUtils.isCorrectPhone(phone));
    }

    public void checkEmail(String email) {
        // Each result from the model's availability check becomes the e-mail flag as it is.
        getModel().checkEmail(email)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        isEmailCorrect.setValue(aBoolean);
                    }

                    // If the availability check fails, the address counts as correct only when it
                    // equals the e-mail the profile was loaded with. With no profile loaded, the
                    // flag keeps its previous value.
                    @Override
                    public void onError(Throwable throwable) {
                        if (profile.getValue() == null)
                            return;
                        isEmailCorrect.setValue(originalProfile.getValue().getEmail().equals(email));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void updateProfile(Context context, String name, String phone, String email,
                              String oldPassword, String newPassword) {
        // inputStream stays null unless the photo path is non-null and differs from the baseline;
        // that null is what selects the direct update path below.
        InputStream inputStream = null;
        try {
            String newPhoto = profile.getValue().getPhoto();
            String originalPhoto = originalProfile.getValue().getPhoto();
            if (newPhoto != null && !newPhoto.equals(originalPhoto)) {
                inputStream = context.getContentResolver().openInputStream(FileUtils.getUriFromFile(context, new File(newPhoto)));
            }
        } catch (Exception ignored) {

        }
        // If an upload is started, the profile update waits for its result; an upload error goes
        // to updatePhotoError, and the profile update is not sent.
        if (inputStream != null) {
            this.getModel().updatePhoto(inputStream)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UpdatePhotoEntity>() {
                        @Override
                        public void onSubscribe(Subscription subscription) {
                            subscription.request(Integer.MAX_VALUE);
                        }

                        @Override
                        public void onNext(UpdatePhotoEntity photoEntity) {
                            // The entity is copied rather than changed in place, so observers of
                            // profile receive a new value that carries the server's image path.
                            ProfileEntity profile1 = new ProfileEntity(profile.getValue());
                            profile1.setPhoto(photoEntity.getImage().getPath());
                            profile.setValue(profile1);
                            // The id must be stored before afterUploadPhoto runs, because that
                            // method reads photoId from the field rather than from a parameter.
                            photoId = photoEntity.getId();
                            afterUploadPhoto(name, phone, email, oldPassword, newPassword);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            updatePhotoError.accept(throwable);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            afterUploadPhoto(name, phone, email, oldPassword, newPassword);
        }
    }

    /**
     * Set only in the upload callback, and null until the first successful upload in this view
     * model.
     */
    private String photoId;

    private void afterUploadPhoto(String name, String phone, String email,
                                  String oldPassword, String newPassword) {
        // The result of updateProfile goes to isUpdateSuccess, and any failure goes to
        // updateError, not to errorAction.
        getModel().updateProfile(photoId, name, phone, email, oldPassword, newPassword)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        isUpdateSuccess.accept(aBoolean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        updateError.accept(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void changePasswordVisibility() {
        isPasswordVisible.setValue(!isPasswordVisible.getValue());
    }

    /**
     * Both arguments must be non-null. Only a mismatch between two non-empty strings sets false;
     * equal or empty inputs set true.
     */
    public void checkPasswords(String s1, String s2) {
        if (!s1.equals(s2) && !s1.equals("") && !s2.equals("")) {
            isPasswordSimilar.setValue(false);
        } else {
            isPasswordSimilar.setValue(true);
        }

    }
}
