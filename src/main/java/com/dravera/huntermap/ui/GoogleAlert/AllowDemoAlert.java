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
import com.dravera.huntermap.api.entities.IapRegion;

/**
 * Offers the free demo of the region the user tapped. Accepting passes the choice to the
 * listener, which requests the demo; cancelling only closes the dialog.
 */
public class AllowDemoAlert extends DialogFragment {

    private OnAccceptDemoSubClickListener onAccceptDemoSubClickListener;

    /**
     * Held in a field, not in the arguments Bundle, so it is lost if the system recreates the
     * fragment.
     */
    public void setOnAccceptDemoSubClickListener(OnAccceptDemoSubClickListener listener) {
        this.onAccceptDemoSubClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_allow_demo, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    /**
     * The region is not passed: the host keeps the region the user tapped.
     */
    @OnClick(R.id.bn_accept_demo_sub_id)
    public void onBnNextClick() {
        onAccceptDemoSubClickListener.clicAcceptDemoSub(null);
        dismiss();
    }

    @OnClick(R.id.bn_cancel_demo_sub_id)
    public void cancelDialog() {
        dismiss();
    }

    public interface OnAccceptDemoSubClickListener {
        void clicAcceptDemoSub(IapRegion region);
    }
}
