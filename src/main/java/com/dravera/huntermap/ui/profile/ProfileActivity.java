/*
 * A screen built on LCEActivity. onCreate inflates the layout, looks up the views and wires the
 * clicks. bindToViewModel then subscribes the two switches and the three error streams to the view
 * model and calls requestData. The loaded ProfileEntity is shown by onDataReceived. The switches
 * hold no state of their own: the click handlers and the subscriptions both read the view model's
 * values. Load failures and toggle failures are reported through different toasts.
 */
package com.dravera.huntermap.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravera.android.androidframework.ui.base.LCEActivity;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.ProfileEntity;
import com.dravera.huntermap.model.ProfileModel;
import com.dravera.huntermap.ui.edit_profile.EditProfileActivity;
import com.dravera.huntermap.ui.sync_mode.SyncModeActivity;
import com.dravera.huntermap.ui.topo_layers_mode.TopoLayersModeActivity;
import com.dravera.huntermap.utils.ImageLoader;
import com.dravera.huntermap.view_model.ProfileViewModel;

/**
 * The signed-in user's profile: name, contacts and photo, the switches for being visible to other
 * hunters and for hiding the contacts, and the way to editing the profile, the sync mode and the
 * map tiles mode. The profile is loaded again on every start, so edits show on return.
 */
public class ProfileActivity extends LCEActivity<ProfileViewModel, ProfileModel, ProfileEntity> {

    /**
     * These views are looked up once in onCreate and are null until then, so the subscriptions in
     * bindToViewModel and onDataReceived rely on onCreate having run first.
     */
    private ImageView avatar;
    private TextView name;
    private TextView email;
    private TextView phone;
    private CompoundButton visibleSwitch;
    private CompoundButton hideContactsSwitch;
    /**
     * This view is handed to LCEActivity through getProgressView.
     */
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        visibleSwitch = findViewById(R.id.sw_profile_visible);
        hideContactsSwitch = findViewById(R.id.sw_profile_hide_contacts);
        progress = findViewById(R.id.profile_progress);

        findViewById(R.id.toolbar_back).setOnClickListener(v -> onBackPressed());
        // A tap leaves the switch as stored; it flips only when the server has accepted the
        // change and the view model publishes the new value.
        visibleSwitch.setOnClickListener(v -> {
            visibleSwitch.setChecked(getViewModel().getIsVisible().getValue());
            getViewModel().changeVisible();
        });
        hideContactsSwitch.setOnClickListener(v -> {
            hideContactsSwitch.setChecked(getViewModel().getIsContactsHidden().getValue());
            getViewModel().changeContactsVisibility();
        });
        findViewById(R.id.bn_profile_edit).setOnClickListener(v -> openScreen(EditProfileActivity.class));
        findViewById(R.id.bn_profile_sync_mode).setOnClickListener(v -> openScreen(SyncModeActivity.class));
        findViewById(R.id.bn_profile_topo_mode).setOnClickListener(v -> openScreen(TopoLayersModeActivity.class));
    }

    @Override
    public void bindToViewModel() {
        super.bindToViewModel();
        // Each stream is registered through addSubscription rather than kept in a field here. The
        // switches take every value the view model publishes, including the new value after an
        // accepted change.
        addSubscription(getViewModel().getIsVisible().subscribe(visibleSwitch::setChecked));
        addSubscription(getViewModel().getIsContactsHidden().subscribe(hideContactsSwitch::setChecked));
        // Both toggles report failures through onChangeError, which shows a generic error toast. A
        // failed load goes to onError instead. After a toggle failure the switch still shows the
        // stored value set by the click handler.
        addSubscription(getViewModel().getVisibleError().subscribe(this::onChangeError));
        addSubscription(getViewModel().getContactsError().subscribe(this::onChangeError));
        addSubscription(getViewModel().getLoadError().subscribe(this::onError));
        // The load is requested after the subscriptions are set up, so every stream already has
        // its observer when it starts.
        requestData();
    }

    @Override
    protected View getProgressView() {
        return progress;
    }

    @Override
    protected void onDataReceived(ProfileEntity profile) {
        // A null or empty name falls back to the unknown-name string. E-mail and phone are set as
        // they come, so a missing one leaves its line blank.
        name.setText(TextUtils.isEmpty(profile.getName()) ? getString(R.string.unknown_name) : profile.getName());
        email.setText(profile.getEmail());
        phone.setText(profile.getPhone());
        // A null or empty photo path shows the bundled avatar drawable. Otherwise ImageLoader puts
        // the photo into the same view.
        if (TextUtils.isEmpty(profile.getPhoto())) {
            avatar.setImageResource(R.drawable.avatar);
        } else {
            ImageLoader.loadImage(this, avatar, profile.getPhoto());
        }
    }

    @Override
    protected void onError(Throwable throwable) {
        // Every load failure shows the network hint; the throwable is not inspected.
        showToast(R.string.check_network);
    }

    /**
     * A failed visibility or contacts change shows the generic error string.
     */
    private void onChangeError(Throwable throwable) {
        showToast(R.string.error);
    }
}
