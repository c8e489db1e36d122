/*
 * Confirmation dialog for cancelling a subscription. The host supplies a listener and the
 * subscription id through setters, then the layout is inflated and its two buttons are bound with
 * ButterKnife. Only the confirm button calls back, passing iap_id unchanged. Both values live in
 * fields rather than the arguments Bundle, so they are set before the dialog is shown.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.huntermap.R;

/**
 * Asks to confirm cancelling a subscription. Confirming hands iap_id to the listener, which sends
 * the cancel request; the other button keeps the subscription.
 */
public class DenySubBanner extends DialogFragment {

    private OnCancelSubClickListener onCancelSubClickListener;
    /**
     * Stays null if setIap_id is never called, and is then handed to the listener as null.
     */
    private String iap_id;

    public void setOnCancelSubClickListener(OnCancelSubClickListener listener) {
        this.onCancelSubClickListener = listener;
    }

    public void setIap_id(String iap_id) {
        this.iap_id = iap_id;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_deny_sub, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @OnClick(R.id.bn_next_cancelsub_id)
    public void onBnNextClick() {
        onCancelSubClickListener.clickDenySub(iap_id);
        dismiss();
    }

    @OnClick(R.id.bn_next_not_cancelsub_id)
    public void onBnExitClick() {
        dismiss();
    }

    public interface OnCancelSubClickListener {
        void clickDenySub(String iapId);
    }
}
