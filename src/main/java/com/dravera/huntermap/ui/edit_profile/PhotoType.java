/*
 * Photo sources, camera or gallery, each carrying the string resource id that getName returns for
 * its label.
 */
package com.dravera.huntermap.ui.edit_profile;

import com.dravera.huntermap.R;

public enum PhotoType
{
    CAMERA(R.string.dialog_camera),
    DEVICE(R.string.dialog_gallery);

    private int name;

    PhotoType(int name)
    {
        this.name = name;
    }

    public int getName()
    {
        return name;
    }
}
