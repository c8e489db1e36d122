package com.dravera.huntermap.ui.GoogleAlert;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.WebWiewActivity.WebViewActivity;

/**
 * Shown when the demo cannot be used. The user can buy the region, look at the maps on the web
 * site or close the dialog.
 */
public class DemoFinishedAlert extends DialogFragment {

    private OnBuySubClickListener onBuySubClickListener;
    /**
     * Passed back unchanged to the listener; it may be null.
     */
    private String iap_id;

    public void setOnBuySubClickListener(OnBuySubClickListener listener) {
        this.onBuySubClickListener = listener;
    }

    public void setIap_id(String iap_id) {
        this.iap_id = iap_id;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_demo_finished, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @OnClick(R.id.bn_buy_real_sub_id)
    public void onBnNextClick() {
        onBuySubClickListener.clicBuySub(iap_id);
        dismiss();
    }

    /**
     * Opens the app's web site in the in-app web view.
     */
    @OnClick(R.id.bn_watch_on_web_id)
    public void onBnWatchWebsite() {
        dismiss();
        Intent webIntent = new Intent(getContext(), WebViewActivity.class);
        webIntent.putExtra("monthlinkcommon", getString(R.string.app_about_web));
        startActivity(webIntent);
    }

    @OnClick(R.id.bn_cancel_demo_finished_sub_id)
    public void cancelDialog() {
        dismiss();
    }

    public interface OnBuySubClickListener {
        void clicBuySub(String iapId);
    }
}
