/*
 * Binds the LCE base view model to TracksMarkersListModel with a list of MarkerEntity as content,
 * adding no members of its own.
 */
package com.dravera.huntermap.view_model;

import com.dravera.android.androidframework.view_model.base.LCEViewModel;
import com.dravera.huntermap.api.entities.MarkerEntity;
import com.dravera.huntermap.model.TracksMarkersListModel;

import java.util.List;

public class TracksMarkersListViewModel extends LCEViewModel<TracksMarkersListModel, List<MarkerEntity>> {


}
