/*
 * Callback that PermissionLocationInfoDialog invokes from its onDismiss after it closes.
 */
package com.dravera.huntermap.ui.PreRequestLocationPermissions;

public interface OnInfoDialogLocationDismissListener {
    void onInfoDialogDismiss();
}
