package com.dravera.huntermap.ui.main_screen;

import com.dravera.huntermap.ui.map.MapFragment;

/**
 * The fragments MainScreenActivity can show in its container. Each one holds the fragment class,
 * which changeFragment instantiates and also uses as the fragment tag.
 */
public enum FragmentState
{
    MAP(MapFragment.class);

    private Class fragmentClass;

    FragmentState(Class fragmentClass)
    {
        this.fragmentClass = fragmentClass;
    }

    public Class getFragmentClass()
    {
        return fragmentClass;
    }
}
