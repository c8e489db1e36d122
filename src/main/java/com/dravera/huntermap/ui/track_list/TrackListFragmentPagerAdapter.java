package com.dravera.huntermap.ui.track_list;

import androidx.fragment.app.FragmentManager;

import com.dravera.huntermap.ui.marker_list.MarkerListFragmentPagerAdapter;

/**
 * Pages of the tracks list and the lines list, kept as the marker list keeps its pages: pages and
 * tab titles in the order of addFragment, which fixes the tab positions the activity checks.
 */
public class TrackListFragmentPagerAdapter extends MarkerListFragmentPagerAdapter {

    public TrackListFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
