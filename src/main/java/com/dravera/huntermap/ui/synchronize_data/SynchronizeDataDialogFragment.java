/*
 * Asks the user whether to synchronize and, on yes, runs marker and track synchronization through
 * the view model while a progress bar shows. The no button only dismisses. The yes path subscribes
 * to three view-model streams and triggers both syncs; completion is reported to the listener only
 * after both end streams have fired. The syncStarted field is shared between syncData and onStop.
 * The layout is bound in onCreateDialog, and the stored Unbinder releases it in onDestroyView.
 */
package com.dravera.huntermap.ui.synchronize_data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravera.android.androidframework.ui.base.ViewDialogFragment;
import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.MarkerEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SynchronizeDataDialogFragment
        extends ViewDialogFragment<SynchronizeDataViewModel> {

    /**
     * Set only through newInstance and may be null, which is checked before each notification.
     */
    private SynchronizeDataDialogListener listener;

    /**
     * True from the first yes tap until onStop, so extra taps in between do nothing.
     */
    private boolean syncStarted;

    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;

    private Unbinder unbinder;

    public static SynchronizeDataDialogFragment newInstance(SynchronizeDataDialogListener listener) {
        Bundle args = new Bundle();
        SynchronizeDataDialogFragment fragment = new SynchronizeDataDialogFragment();
        fragment.setArguments(args);
        // The listener is assigned directly on the instance, not carried in the arguments bundle.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_synchronize_data, null);
        // The Unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, v);
        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }

    @OnClick(R.id.fab_no)
    public void onFabNoClick() {
        // Closes without calling the listener; only the end of a sync notifies it.
        dismiss();
    }

    @OnClick(R.id.fab_yes)
    public void onFabYesClick() {
        syncData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned only in onCreateDialog, so it stays null if that never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Left empty; this dialog subscribes to the view model only from syncData.
     */
    @Override
    public void bindToViewModel() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // The sync's subscriptions end with the stop, so a later tap starts it again.
        syncStarted = false;
    }

    /**
     * Each end stream sets its own flag; whichever finishes second notifies the listener and
     * dismisses. The flags are local, and a started synchronization ignores further taps until
     * the dialog stops.
     */
    private void syncData() {
        if (syncStarted) {
            return;
        }
        syncStarted = true;
        // New flags on every run, so a restarted sync never sees a completion from the previous
        // run.
        AtomicBoolean markersSynced = new AtomicBoolean(false);
        AtomicBoolean tracksSynced = new AtomicBoolean(false);
        pbLoading.setVisibility(View.VISIBLE);
        getViewModel().requestTracksMarkers();
        // Each track-marker list received is handed to onTRacksMarkersReceived.
        addSubscription(getViewModel().getTracksMarkers().subscribe(this::onTRacksMarkersReceived));
        // The emitted value is ignored, so any emission counts as the end. Example: tracks end
        // first, which sets tracksSynced while markersSynced is still false, so nothing else
        // happens; when markers end later, markersSynced is set, tracksSynced reads true, and the
        // listener is called before the dialog dismisses.
        addSubscription(getViewModel().getIsEndSync().subscribe(isSyncDataEnd -> {
            // Each marker end signal triggers a new track-marker request before the completion
            // check.
            getViewModel().requestTracksMarkers();
            markersSynced.set(true);
            if (tracksSynced.get()) {
                if (listener != null) {
                    listener.onDismissSynchronizeDialog();
                }
                dismiss();
            }
        }));
        // Each end handler is subscribed before its sync is triggered, so an early end signal can
        // still reach it.
        getViewModel().synchronizeMarkers();
        addSubscription(getViewModel().getIsEndSyncTracks().subscribe(isSyncDataEnd -> {
            tracksSynced.set(true);
            if (markersSynced.get()) {
                if (listener != null) {
                    listener.onDismissSynchronizeDialog();
                }
                dismiss();
            }
        }));
        getViewModel().synchronizeTracks();
    }

    /**
     * Protected with an empty body; it receives every list from the track-marker subscription, and
     * a subclass can override it.
     */
    protected void onTRacksMarkersReceived(List<MarkerEntity> markerEntityList) {
    }


}
