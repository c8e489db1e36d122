package com.dravera.huntermap.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dravera.huntermap.R;
import com.vk.sdk.VKSdk;

import java.util.Arrays;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.util.OkAuthType;

/**
 * Sheet with the Facebook, VK and Odnoklassniki buttons. Each starts that network's sign-in from
 * the host activity, so the result comes back through the activity's onActivityResult; the
 * Facebook result reaches the callback given in setFacebookCallback.
 */
public class LoginSocialBottomSheetFragment extends BottomSheetDialogFragment {

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> facebookCallback;

    /**
     * Must be called before the Facebook button is used.
     */
    public void setFacebookCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.facebookCallback = callback;
    }

    /**
     * The sheet's behaviour, or null when the dialog does not exist yet or any more.
     */
    public BottomSheetBehavior getBehavior() {
        Dialog dialog = getDialog();
        return dialog instanceof BottomSheetDialog ? ((BottomSheetDialog) dialog).getBehavior() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login_social, container, false);
        view.findViewById(R.id.login_facebook).setOnClickListener(v -> {
            LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
        });
        view.findViewById(R.id.login_vk).setOnClickListener(v -> VKSdk.login(getActivity()));
        view.findViewById(R.id.login_ok).setOnClickListener(v -> Odnoklassniki.getInstance()
                .requestAuthorization(getActivity(), getString(R.string.ok_redirect_uri), OkAuthType.ANY, "VALUABLE_ACCESS"));
        return view;
    }
}
