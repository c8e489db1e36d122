/*
 * Shows a dialog from the subscr_bought layout and acts on the hosting MapsActivity. One button
 * sets the activity's toMyMapsDialog flag, another switches its mapsViewPager to page 0, and the
 * close icon only dismisses. Every handler ends in dismiss, which leads to onDismiss, and
 * onDismiss asks MapsActivity to load map data for offline use. The handlers and onDismiss cast
 * the host to MapsActivity, so the fragment must be shown from that activity.
 */
package com.dravera.huntermap.ui.GoogleAlert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.maps.MapsActivity;

public class AlertSubscriptionBought extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.subscr_bought, null);


        ButterKnife.bind(this, view);

        AlertDialog builder = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        return builder;
    }

    @OnClick(R.id.bn_next_google_sub)
    public void onBnNextClick() {
        MapsActivity currActivity=(MapsActivity)getActivity();
        // The flag is set before dismiss, so it is already in place when onDismiss calls back into
        // the activity.
        currActivity.toMyMapsDialog=true;


        dismiss();
    }


    @OnClick(R.id.bn_goto_mymaps_google_sub)
    public void onToMapsClick() {
        MapsActivity activity = (MapsActivity) getActivity();
        activity.mapsViewPager.setCurrentItem(0);   //что бы в  activity_maps вызать метод mapsViewPager.setCurrentItem(0)
        // dismiss comes after the page switch, so loadMapDataForOfline in onDismiss runs with the
        // pager already on page 0.
        dismiss();

    }


    @OnClick(R.id.imgv_cancel_banner_bought_id)
    public void onBnCancelClick() {
        dismiss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        MapsActivity currentActivity=(MapsActivity)getActivity();

        currentActivity.loadMapDataForOfline();
    }
}
