/*
 * createStartIntent stores the user id as an extra. bindToViewModel reads it back and asks the
 * view model for that user's profile. onDataReceived then fills the views and wires the contact
 * links. No state is kept beyond the views, so each delivery of data replaces the texts, the click
 * listeners and the photo.
 */
package com.dravera.huntermap.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.android.androidframework.util.system_utils.EMailLetter;
import com.dravera.android.androidframework.util.system_utils.MailUtils;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.UserProfileEntity;
import com.dravera.huntermap.model.UserProfileModel;
import com.dravera.huntermap.utils.ImageLoader;
import com.dravera.huntermap.utils.IntentUtils;
import com.dravera.huntermap.view_model.UserProfileViewModel;

/**
 * Another hunter's profile, read from the hunters last received: name, photo, and the phone and
 * e-mail, which open the dialler and the mail app.
 */
public class UserProfileActivity extends LCEActivity<UserProfileViewModel, UserProfileModel, UserProfileEntity> {

    /**
     * This extra key is shared by createStartIntent and bindToViewModel; renaming it on one side
     * only loses the id.
     */
    private static final String BUNDLE_USER_ID = "bundle_user_id";

    private ImageView avatar;
    private TextView name;
    private TextView phone;
    private TextView email;
    private View progress;

    /**
     * A null userId is stored as is; getStringExtra then returns null, and that null is what
     * reaches requestUserProfile.
     */
    public static Intent createStartIntent(Context context, String userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(BUNDLE_USER_ID, userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        progress = findViewById(R.id.profile_progress);
        findViewById(R.id.toolbar_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();
        // The id comes only from the starting intent, so the screen must be opened through
        // createStartIntent.
        getViewModel().requestUserProfile(getIntent().getStringExtra(BUNDLE_USER_ID));
    }

    @Override
    protected View getProgressView() {
        return progress;
    }

    @Override
    protected void onDataReceived(UserProfileEntity user) {
        name.setText(TextUtils.isEmpty(user.getName()) ? getString(R.string.unknown_name) : user.getName());
        phone.setText(user.getPhone());
        // The listener is cleared when the phone is null or empty. A row without a number is then
        // not clickable, and a listener from an earlier load does not stay behind.
        phone.setOnClickListener(TextUtils.isEmpty(user.getPhone()) ? null
                : v -> IntentUtils.launchPhone(this, user.getPhone()));
        email.setText(user.getEmail());
        // The e-mail works the same way; the letter it opens carries only the address.
        email.setOnClickListener(TextUtils.isEmpty(user.getEmail()) ? null
                : v -> MailUtils.writeEmail(this, new EMailLetter.EmailBuilder().withAddress(user.getEmail()).build()));
        // Both the photo and its thumb must be present. If either is null, the default user image
        // is shown, which is a different drawable from the one on the own-profile screen.
        if (user.getProfilePhoto() != null && user.getProfilePhoto().getThumb() != null) {
            ImageLoader.loadImage(this, avatar, user.getProfilePhoto().getThumb().getPath());
        } else {
            avatar.setImageResource(R.drawable.img_user_default);
        }
    }

    @Override
    protected void onError(Throwable throwable) {
        // Any load failure shows the generic error toast, with no network hint.
        showToast(R.string.error);
    }
}
