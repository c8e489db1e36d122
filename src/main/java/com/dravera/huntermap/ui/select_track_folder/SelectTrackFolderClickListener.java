/*
 * Callbacks for the folder picker: cancelling, or choosing a folder by id or for a list of tracks,
 * each with a name and isNew flag.
 */
package com.dravera.huntermap.ui.select_track_folder;

import com.dravera.huntermap.api.entities.TrackEntity;

import java.util.List;

public interface SelectTrackFolderClickListener {
    void onCancelTrackFolderSelect();

    void onClickSelectFolder(String folderId, String folderName, boolean isNew);

    void onClickSelectFolder(List<TrackEntity> tracks, String folderName, boolean isNew);
}
