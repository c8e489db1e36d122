/*
 * Reads the stored profile and sends profile changes. getData emits the first ProfileEntity from
 * the database, checkEmail and updateProfile run scripts through BaseModel, and updatePhoto
 * streams an image through the request executor.
 */
package com.dravera.huntermap.model;

import android.text.TextUtils;

import com.dravera.android.androidframework.model.base.LCEModel;
import com.dravera.apifactory.model.BaseModel;
import com.dravera.huntermap.api.entities.CheckEmail;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.api.entities.UpdatePhotoEntity;
import com.dravera.huntermap.api.entities.scripts.UpdateProfileScript;

import io.reactivex.Flowable;

import java.io.InputStream;

public class EditProfileModel extends BaseModel implements LCEModel<ProfileEntity> {

    @Override
    public Flowable<ProfileEntity> getData() {
        // Emits only element 0 of the stored list, so at least one profile must already be stored.
        return getItemFromDataBase(ProfileEntity.class)
                .map(profileEntities -> profileEntities.get(0));
    }

    public Flowable<Boolean> checkEmail(String email) {
        CheckEmail checkEmail = new CheckEmail();
        checkEmail.setUsername(email);
        return executeScript(checkEmail);
    }

    /**
     * Only non-empty values go into the script. Name, email and password must be non-null because
     * isEmpty is called on them. Phone is set whenever it is non-null, even when empty, and
     * newPassword is sent only together with a non-empty password.
     */
    public Flowable<Boolean> updateProfile(String photoPath, String name, String phone, String email, String password, String newPassword) {
        UpdateProfileScript updateProfileScript = new UpdateProfileScript();
        if (!name.isEmpty()) {
            updateProfileScript.setName(name);
        }
        if (phone != null) {
            updateProfileScript.setPhone(phone);
        }
        if (!email.isEmpty()) {
            updateProfileScript.setEmail(email);
        }
        if (!password.isEmpty()) {
            updateProfileScript.setPassword(password);
            updateProfileScript.setNewPassword(newPassword);
        }
        if (!TextUtils.isEmpty(photoPath)) {
            updateProfileScript.setPhoto(photoPath);
        }
        return executeScript(updateProfileScript);
    }

    public Flowable<UpdatePhotoEntity> updatePhoto(InputStream inputStream) {
        return requestExecutor.updatePhoto(UpdatePhotoEntity.class, inputStream);
    }

}
