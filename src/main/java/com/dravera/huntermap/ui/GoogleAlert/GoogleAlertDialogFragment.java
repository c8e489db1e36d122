/*
 * Shows a dialog from the google_alert_dialog_fragment layout with the check box
 * cb_google_not_show_again, a button that opens WebViewActivity on the Play Store subscriptions
 * page, and a close icon. Both click handlers store the negation of the check box through
 * SharedPref.setShowGoogleAlert before dismissing, so either button saves the choice.
 * onCreateDialog must bind the view first, because the check box field is only filled in by that
 * bind.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.WebWiewActivity.WebViewActivity;

public class GoogleAlertDialogFragment extends DialogFragment {

    /**
     * This is the intent extra key for WebViewActivity's toolbar text, and
     * AlertEndSubscriptionDialogFragment uses the same constant, so both dialogs pass the caption
     * under one key.
     */
    public static String TOOLBAR_CAPTION = "toolbar_capt";

    @BindView(R.id.cb_google_not_show_again)
    CheckBox cb_google_not_show_again;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() already exists here because DialogFragment calls onCreateDialog before
        // onCreateView; the transparent window background lets the layout's own background show
        // instead of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.google_alert_dialog_fragment, null);
        ButterKnife.bind(this, view);

        AlertDialog builder = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        return builder;
    }

    @OnClick(R.id.bn_next_google)
    public void onBnNextClick() {

        // The stored value is the inverse of the box: ticked stores setShowGoogleAlert(false) and
        // unticked stores true; it is saved before dismiss and before leaving for the web screen.
        new SharedPref(getActivity()).setShowGoogleAlert(!cb_google_not_show_again.isChecked());

        dismiss();

        Intent toSubsIntent = new Intent (getContext(),WebViewActivity.class);
        toSubsIntent.putExtra("monthlinkcommon","https://play.google.com/store/account/subscriptions");
        toSubsIntent.putExtra(TOOLBAR_CAPTION,getActivity().getResources().getString(R.string.revoke_subscription));
        startActivity(toSubsIntent);
    }

    @OnClick(R.id.imgv_cancel_banner_yand_id)
    public void onCancelBnClick() {

        // The close icon stores the same preference, so the check box takes effect whichever
        // button closes the dialog.
        new SharedPref(getActivity()).setShowGoogleAlert(!cb_google_not_show_again.isChecked());
        dismiss();

    }
}
