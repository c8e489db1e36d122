/*
 * Callback for the dismissal of the synchronization-finished dialog.
 */
package com.dravera.huntermap.ui.synchronize_data;

public interface SynchronizeDataFinishedDialogListener {

    void onDismissSynchronizeFinishedDialog();

}
