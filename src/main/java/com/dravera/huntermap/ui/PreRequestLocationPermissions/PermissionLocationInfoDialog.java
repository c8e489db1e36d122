/*
 * Shows a location-permission info dialog with an agreement checkbox and a "next" button that
 * stays unclickable until the box is checked. The layout is inflated and bound in onCreateDialog,
 * and onCreateView then styles the window and the button. Tapping "next" dismisses the dialog, and
 * every dismissal is passed on to the optional OnInfoDialogLocationDismissListener. DialogFragment
 * builds the dialog before it calls onCreateView, so both getDialog() and bn_next_info are already
 * set there.
 */
package com.dravera.huntermap.ui.PreRequestLocationPermissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dravera.android.androidframework.db.SharedPref;
import com.dravera.huntermap.R;

public class PermissionLocationInfoDialog extends DialogFragment {

    @BindView(R.id.bn_next_info)
    Button bn_next_info;

    @BindView(R.id.agree_chb_id)
    CheckBox agree_chb;

    /**
     * Optional; when it is null, dismissal notifies no one. Set it before the dialog is shown so
     * the first dismissal is reported.
     */
    private OnInfoDialogLocationDismissListener onInfoDialogDismissListener;

    public void setOnInfoDialogDismissListener(OnInfoDialogLocationDismissListener onInfoDialogDismissListener) {
        this.onInfoDialogDismissListener = onInfoDialogDismissListener;
    }

    public PermissionLocationInfoDialog() {
    }

    /**
     * The argument bundle is empty, so the dialog reads no settings from its arguments.
     */
    public static PermissionLocationInfoDialog newInstance() {
        Bundle args = new Bundle();
        PermissionLocationInfoDialog fragment = new PermissionLocationInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dialog's content is the view set in onCreateDialog; this method only adjusts the window
     * and the button's starting state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame behind it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bn_next_info.setClickable(false);
        bn_next_info.setTextColor(Color.parseColor("#353938"));
        // Taps outside the dialog no longer close it, so the listed ways out are the "next" button
        // or a cancel such as back.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.permissions_info_dialog, null);
        // Binding fills bn_next_info and agree_chb and hooks onBnNextClick and checkChange to the
        // inflated views.
        ButterKnife.bind(this, dialogView);
        return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
    }

    /**
     * dismiss() below leads to onDismiss, which notifies the listener.
     */
    @OnClick(R.id.bn_next_info)
    public void onBnNextClick() {
        new SharedPref(getActivity());
        dismiss();
    }

    // The "next" button is only active while the agreement box is checked
    @OnCheckedChanged(R.id.agree_chb_id)
    void checkChange(){
        agree_chb.setChecked(agree_chb.isChecked());
        if(agree_chb.isChecked()){
            bn_next_info.setClickable(true);
            bn_next_info.setTextColor(Color.parseColor("#6cb8ae"));
        }else{
            bn_next_info.setClickable(false);
            bn_next_info.setTextColor(Color.parseColor("#353938"));
        }
    }

    /**
     * onDismiss runs for both dismiss() and cancels, so the listener hears about either path.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(onInfoDialogDismissListener!=null){
            onInfoDialogDismissListener.onInfoDialogDismiss();
        }
    }
}
