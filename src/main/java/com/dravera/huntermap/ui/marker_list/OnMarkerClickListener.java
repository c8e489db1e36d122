package com.dravera.huntermap.ui.marker_list;

import com.dravera.huntermap.api.entities.MarkerEntity;

import java.util.List;

/**
 * Row actions of the marker lists. The list fragments pass them on to MarkerListActivity.
 */
public interface OnMarkerClickListener {

    void onItemClick(List<MarkerEntity> markers);

    void onFolderClick(MarkerEntity item);

    void onSave(MarkerEntity item);

    /**
     * position is the row's adapter position, so the caller can remove that row.
     */
    void onDelete(MarkerEntity item, int position);

    void onSelect(MarkerEntity item);

    void onItemMenu(MarkerEntity item);
}
