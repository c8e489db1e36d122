/*
 * Callbacks through which a list screen reports row taps, selection changes and per-row actions
 * (menu, save, delete, folder) on TrackEntity entries back to its host.
 */
package com.dravera.huntermap.ui.track_list;

import com.dravera.huntermap.api.entities.TrackEntity;

import java.util.List;

public interface OnTrackLineClickListener {
    /**
     * The list-taking callbacks receive the adapter's selection list itself; TracksListAdapter
     * passes its live selectedTracks, so later toggles show up in it.
     */
    void onLineItemClick(List<TrackEntity> selectedTracks);

    void onTrackItemClick(List<TrackEntity> selectedTracks);

    void onLineClicked(TrackEntity track);

    void onTrackClicked(TrackEntity track);

    void onLineMenuClick(TrackEntity line);

    void onTrackMenuClick(TrackEntity track);

    void onSaveLineClick(TrackEntity line);

    void onSaveTrackClick(TrackEntity track);

    void onDeleteLineClick(TrackEntity line);

    void onDeleteTrackClick(TrackEntity track);

    void onFolderClick(TrackEntity track);
}
