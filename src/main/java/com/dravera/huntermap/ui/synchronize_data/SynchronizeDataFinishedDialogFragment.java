/*
 * Builds the dialog from an inflated layout whose yes button ButterKnife binds to onFabYesClick.
 * The listener comes in through newInstance, and the binding made in onCreateDialog is released in
 * onDestroyView.
 */
package com.dravera.huntermap.ui.synchronize_data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravera.huntermap.R;

/**
 * Reports that synchronization is over. Its one button tells the listener, which reloads the map
 * layers, and closes the dialog.
 */
public class SynchronizeDataFinishedDialogFragment extends DialogFragment {

    private SynchronizeDataFinishedDialogListener listener;

    private Unbinder unbinder;

    public static SynchronizeDataFinishedDialogFragment newInstance(SynchronizeDataFinishedDialogListener listener) {
        SynchronizeDataFinishedDialogFragment fragment = new SynchronizeDataFinishedDialogFragment();
        // Held only in this field, not in the arguments bundle, so a copy the system recreates has
        // no listener.
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_synchronize_data_finished, null);
        // The Unbinder is kept so onDestroyView can release the binding.
        unbinder = ButterKnife.bind(this, v);
        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }

    @OnClick(R.id.fab_yes)
    public void onFabYesClick() {
        // Null for a recreated fragment; the dialog still closes.
        if (listener != null) {
            listener.onDismissSynchronizeFinishedDialog();
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateDialog never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
