/*
 * Confirmation dialog for deleting a list of tracks. The yes button passes the list to an
 * OnDeleteDialogClickListener and closes the dialog; no just closes it. newInstance stores the
 * list and the isTracks flag before showing, and the flag decides between two listener callbacks.
 * ButterKnife binds the layout's progress bar and buttons when the dialog is created and unbinds
 * them when its view goes away.
 */
package com.dravera.huntermap.ui.delete_item;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.TrackEntity;

import java.util.List;

public class DeleteTrackItemDialogFragment extends DialogFragment
{
    /**
     * This is null unless setListener was called, after which onAttach swaps in the host context.
     * Without a listener, yes closes the dialog and deletes nothing.
     */
    private OnDeleteDialogClickListener listener;
    /**
     * The caller's list object itself, passed on unchanged.
     */
    public List<TrackEntity> trackEntities;
    /**
     * True calls deleteTracks and false calls deleteLines. Unlike isMarkersTracks, true here picks
     * the first callback of its pair.
     */
    public boolean isTracks;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    /**
     * Kept from onCreateDialog so that onDestroyView can release the bindings.
     */
    private Unbinder unbinder;

    public void setListener(OnDeleteDialogClickListener listener)
    {
        this.listener = listener;
    }


    public static DeleteTrackItemDialogFragment newInstance(List<TrackEntity> trackEntities, boolean isTracks)
    {
        DeleteTrackItemDialogFragment fragment = new DeleteTrackItemDialogFragment();
        fragment.trackEntities = trackEntities;
        fragment.isTracks = isTracks;
        // Kept when the screen is recreated, so the list and flag are still there on yes.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The screen that shows the dialog is its listener; after a recreation, the new one is.
        if (listener != null)
        {
            // Throws ClassCastException when the host context does not implement the listener
            // interface.
            listener = (OnDeleteDialogClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Makes the window background transparent; getDialog() already returns the dialog that
        // onCreateDialog built.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The layout is inflated without a parent; setView makes the AlertDialog its container.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remove_item, null);
        unbinder = ButterKnife.bind(this, layout);
        return new AlertDialog.Builder(getActivity())
            .setView(
                layout
            ).create();
    }

    @OnClick(R.id.fab_no)
    public void onFabNoClick()
    {
        dismiss();
    }

    @OnClick(R.id.fab_yes)
    public void onFabYesClick()
    {
        // The callback runs before dismiss, while the dialog is still attached.
        deleteItems();
        dismiss();
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(unbinder != null)
        {
            unbinder.unbind();
        }
    }


    /**
     * Routes the list by isTracks, and does nothing when no listener is set.
     */
    private void deleteItems()
    {
        if (listener == null)
        {
            return;
        }
        if(isTracks)
        {
            listener.deleteTracks(trackEntities);
        }
        else
        {
            listener.deleteLines(trackEntities);
        }
    }
}
