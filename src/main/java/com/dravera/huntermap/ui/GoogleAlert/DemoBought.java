/*
 * Dialog fragment that inflates the demo-bought layout, binds its single button through
 * ButterKnife and, on a tap, calls back the host's listener and then closes itself. The listener
 * lives only in a field, so the host sets it before showing the dialog.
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
 * Tells the user the demo is active. Its button sends the listener back to the user's own maps.
 */
public class DemoBought extends DialogFragment {

    private OnDemoActivatedClickListener onDemoActivatedClickListener;

    /**
     * Precondition: set before the user can tap the button, because onBnNextClick calls the
     * listener directly.
     */
    public void setOnDemoActivatedClickListener(OnDemoActivatedClickListener listener) {
        this.onDemoActivatedClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_demo_bought, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    @OnClick(R.id.bn_to_mymaps_sub_id)
    public void onBnNextClick() {
        // The listener runs first, then the dialog is dismissed.
        onDemoActivatedClickListener.clicActivatedDemo();
        dismiss();
    }

    public interface OnDemoActivatedClickListener {
        void clicActivatedDemo();
    }
}
