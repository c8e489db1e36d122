/*
 * Callback that the sync-mode info dialog calls after it is dismissed.
 */
package com.dravera.huntermap.ui.sync_mode_info;

public interface OnSyncInfoDialogDismissListener {

    void onDismiss();

}
