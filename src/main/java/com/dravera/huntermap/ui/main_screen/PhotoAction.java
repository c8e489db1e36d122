package com.dravera.huntermap.ui.main_screen;

import com.dravera.huntermap.R;

/**
 * The sources a marker photo can come from. Each one holds the string resource id used as its
 * label in the choice dialog of MainScreenActivity.
 */
public enum PhotoAction
{
    CAMERA(R.string.dialog_camera),
    DEVICE(R.string.dialog_gallery);

    private int name;

    PhotoAction(int name)
    {
        this.name = name;
    }

    /**
     * Returns a resource id, not text, so it must be resolved through a Context.
     */
    public int getName()
    {
        return name;
    }
}
