/*
 * Shows an info dialog whose layout is inflated and bound in onCreateDialog, so cbNotShowAgain
 * exists before any click can reach it. Pressing the next button stores in SharedPref whether the
 * info should appear again, then dismisses. Any dismissal, from that button or otherwise, passes
 * through onDismiss, which forwards it to the optional listener set with
 * setOnSyncInfoDialogDismissListener.
 */
package com.dravera.huntermap.ui.sync_mode_info;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.R;

public class SyncModeInfoDialogFragment extends DialogFragment {

    @BindView(R.id.cb_not_show_again)
    CheckBox cbNotShowAgain;

    /**
     * Optional callback; while it is null, dismissals are simply not reported.
     */
    private OnSyncInfoDialogDismissListener onSyncInfoDialogDismissListener;


    public void setOnSyncInfoDialogDismissListener(OnSyncInfoDialogDismissListener onSyncInfoDialogDismissListener) {
        this.onSyncInfoDialogDismissListener = onSyncInfoDialogDismissListener;
    }

    /**
     * The arguments bundle is empty but attached, so getArguments returns a bundle rather than
     * null.
     */
    public static SyncModeInfoDialogFragment newInstance() {
        Bundle args = new Bundle();
        SyncModeInfoDialogFragment fragment = new SyncModeInfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateDialog has already run at this point, so getDialog is available; the transparent
        // window background means only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null root because the AlertDialog, not a container, becomes the parent of this view.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sync_mode_info, null);
        ButterKnife.bind(this, v);
        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }

    @OnClick(R.id.bn_next)
    public void onBnNextClick() {
        SharedPref sharedPref = new SharedPref(getActivity());
        // The checkbox means "do not show again", so the stored flag is its negation: checked
        // stores false and unchecked stores true.
        sharedPref.setShowSyncInfo(!cbNotShowAgain.isChecked());
        dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Super runs first so the DialogFragment completes its own dismissal handling before the
        // callback runs.
        super.onDismiss(dialog);

        if (onSyncInfoDialogDismissListener != null) {
            onSyncInfoDialogDismissListener.onDismiss();
        }
    }
}
