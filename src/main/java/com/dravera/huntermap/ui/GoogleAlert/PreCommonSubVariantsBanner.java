/*
 * Banner dialog offering the common subscription. It inflates its layout and binds a next button
 * and a cancel image through ButterKnife. The next button calls the host's listener with no
 * arguments and then dismisses the banner. The listener is held in a field that is set before the
 * banner is shown.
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
 * Presents the common subscription for all regions. Going on lets the listener fetch the payment
 * links and show the plans.
 */
public class PreCommonSubVariantsBanner extends DialogFragment {

    private OnPreSubClickListener onPreSubClickListener;

    public void setOnPreSubClickListener(OnPreSubClickListener listener) {
        this.onPreSubClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pre_common_sub, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @OnClick(R.id.bn_next_presub_id)
    public void onBnNextClick() {
        onPreSubClickListener.clickBuyCommSub();
        dismiss();
    }

    /**
     * The cancel control is an image, not a button; tapping it only closes the banner and does not
     * tell the listener.
     */
    @OnClick(R.id.imgv_cancel_banner_id)
    public void onBnCancelClick() {
        dismiss();
    }

    public interface OnPreSubClickListener {
        void clickBuyCommSub();
    }
}
