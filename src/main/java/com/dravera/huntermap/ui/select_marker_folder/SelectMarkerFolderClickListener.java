/*
 * Callbacks for a folder choice made with one marker entity or with a list of them, and for
 * cancelling the selection.
 */
package com.dravera.huntermap.ui.select_marker_folder;

import com.dravera.huntermap.api.entities.MarkerEntity;

import java.util.List;

public interface SelectMarkerFolderClickListener {
    void onClickSelectFolder(MarkerEntity markerEntity);
    void onClickSelectFolder(List<MarkerEntity> markerEntity);
    void onCancelMarkerFolderSelect();
}
