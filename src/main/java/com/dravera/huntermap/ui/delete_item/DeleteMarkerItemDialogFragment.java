/*
 * Confirmation dialog for deleting a list of map markers. Its yes button hands the list to an
 * OnDeleteDialogClickListener and closes the dialog; the no button only closes it. newInstance
 * sets the list and the isMarkersTracks flag before the dialog is shown, and the flag picks which
 * of two listener callbacks receives the list. ButterKnife wires the progress bar and both buttons
 * when the dialog is built and releases them when its view is destroyed.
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
import com.dravera.huntermap.api.entities.MarkerEntity;

import java.util.List;

public class DeleteMarkerItemDialogFragment extends DialogFragment
{
    /**
     * Set through setListener; onAttach may replace it with the host context. While it is null,
     * yes only dismisses.
     */
    private OnDeleteDialogClickListener listener;
    /**
     * The same list object the caller passed to newInstance, handed on as is.
     */
    public List<MarkerEntity> markerEntities;
    /**
     * False sends the list to deleteMarkers and true sends it to deleteMarkersTracks.
     */
    public boolean isMarkersTracks;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    /**
     * Holds the binding made in onCreateDialog so that onDestroyView can undo it.
     */
    private Unbinder unbinder;

    public void setListener(OnDeleteDialogClickListener listener)
    {
        this.listener = listener;
    }


    public static DeleteMarkerItemDialogFragment newInstance(List<MarkerEntity> markerEntities, boolean isMarkersTracks)
    {
        DeleteMarkerItemDialogFragment fragment = new DeleteMarkerItemDialogFragment();
        fragment.markerEntities = markerEntities;
        fragment.isMarkersTracks = isMarkersTracks;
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
            // The cast throws ClassCastException if the host does not implement
            // OnDeleteDialogClickListener. It runs only when a listener was already set, so a
            // dialog that was never given one keeps a null listener.
            listener = (OnDeleteDialogClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Clears the window background so that only the inflated layout is drawn. getDialog() is
        // already non-null here because the dialog was built in onCreateDialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remove_item, null);
        // Binds pbLoading and the two button clicks to this layout, and keeps the returned
        // Unbinder for onDestroyView.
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
        // The list is handed over before dismiss, so the callback runs while the dialog is still
        // showing.
        deleteItems();
        dismiss();
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // This is null if onCreateDialog never ran; the binding itself rejects a second unbind.
        if(unbinder != null)
        {
            unbinder.unbind();
        }
    }


    /**
     * Routes the list by isMarkersTracks. With no listener nothing is deleted, and yes just closes
     * the dialog.
     */
    private void deleteItems()
    {
        if (listener == null)
        {
            return;
        }
        if(!isMarkersTracks)
        {
            listener.deleteMarkers(markerEntities);
        }
        else
        {
            listener.deleteMarkersTracks(markerEntities);
        }
    }
}
