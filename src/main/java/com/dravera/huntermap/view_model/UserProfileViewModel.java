/*
 * Loads one user's profile through the LCE base view model: requestUserProfile stores the id on
 * the model, then subscribes the base's subscriber to the model's data.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.util.Property;
import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.model.UserProfileModel;

public class UserProfileViewModel extends LCEViewModel<UserProfileModel, UserProfileEntity> {
    private Property<UserProfileEntity> userProfile = new Property<>();

    public Property<UserProfileEntity> getUserProfile() {
        return userProfile;
    }


    public void requestUserProfile(String userId) {
        // The id has to be on the model before getData is called on the next line.
        getModel().setUserId(userId);
        getModel().getData().subscribe(createSubscriber());
    }


}
