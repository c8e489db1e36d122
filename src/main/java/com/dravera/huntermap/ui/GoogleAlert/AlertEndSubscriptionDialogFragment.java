/*
 * Shows a dialog built from the end_subscription_dialog layout with two actions: one closes it and
 * opens WebViewActivity on the Play Store subscriptions page, and the other only closes it.
 * onCreateDialog inflates the layout and passes it to ButterKnife.bind, which attaches the two
 * @OnClick methods through AlertEndSubscriptionDialogFragment_ViewBinding, so the buttons do
 * nothing until that bind has run. WebViewActivity receives the page address under the
 * "monthlinkcommon" key and the revoke_subscription string under
 * GoogleAlertDialogFragment.TOOLBAR_CAPTION.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.WebWiewActivity.WebViewActivity;

public class AlertEndSubscriptionDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout is inflated with a null parent because AlertDialog provides the container
        // through setView.
        final View view = inflater.inflate(R.layout.end_subscription_dialog, null);


        ButterKnife.bind(this, view);

        AlertDialog builder = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        return builder;
    }

    @OnClick(R.id.bn_next_google)
    public void onBnNextClick() {
        // The dialog is closed before WebViewActivity starts, so it is not still showing behind
        // the web screen when the user comes back.
        dismiss();

        Intent toSubsIntent = new Intent(getContext(), WebViewActivity.class);
        // GoogleAlertDialogFragment.onBnNextClick uses the same key and address, so both dialogs
        // open the same page.
        toSubsIntent.putExtra("monthlinkcommon", "https://play.google.com/store/account/subscriptions");
        toSubsIntent.putExtra(GoogleAlertDialogFragment.TOOLBAR_CAPTION, getActivity().getResources().getString(R.string.revoke_subscription));
        startActivity(toSubsIntent);
    }

    @OnClick(R.id.imgv_cancel_banner_id)
    public void onBnCancelClick() {
        dismiss();
    }


    public FragmentManager getFrManager() {
        return null;

    }
}
