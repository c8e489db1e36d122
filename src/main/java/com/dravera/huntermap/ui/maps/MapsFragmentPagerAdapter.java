package com.dravera.huntermap.ui.maps;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.all_maps.AllMapsFragment;
import com.dravera.huntermap.ui.my_maps.MyMapsFragment;

/**
 * The two pages of MapsActivity, in MapsFragments order. Whichever fragment the pager shows, a
 * new one or one the FragmentManager kept, is handed to the activity's fields and told whether
 * the common subscription is active.
 */
public class MapsFragmentPagerAdapter extends FragmentPagerAdapter {

    private MapsActivity activity;
    private boolean hasCommonSubscription;

    public MapsFragmentPagerAdapter(MapsActivity activity, FragmentManager fm, boolean hasCommonSubscription) {
        super(fm);
        this.activity = activity;
        this.hasCommonSubscription = hasCommonSubscription;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (MapsFragments.values()[position] == MapsFragments.MY_MAPS) {
            return new MyMapsFragment();
        }
        return new AllMapsFragment();
    }

    /**
     * A rebuilt adapter gets the fragments already attached under the pager's tags instead of
     * calling getItem, so the activity fields and the flag are set here for both cases.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof MyMapsFragment) {
            activity.myMapsFragment = (MyMapsFragment) fragment;
            activity.myMapsFragment.setHasCommonSubscription(hasCommonSubscription);
        } else if (fragment instanceof AllMapsFragment) {
            activity.allMapsFragment = (AllMapsFragment) fragment;
            activity.allMapsFragment.setHasCommonSubscription(hasCommonSubscription);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return MapsFragments.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(MapsFragments.values()[position].getTitle());
    }

    /**
     * Pages by position: the ordinal is the pager index that start intents pass.
     */
    public enum MapsFragments {
        MY_MAPS(R.string.maps_tab_my),
        ALL_MAPS(R.string.maps_tab_all);

        private int title;

        MapsFragments(int title) {
            this.title = title;
        }

        public int getTitle() {
            return title;
        }
    }
}
