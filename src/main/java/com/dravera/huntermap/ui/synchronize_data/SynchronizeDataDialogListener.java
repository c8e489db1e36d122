/*
 * Notified when the dialog's marker and track syncs have both ended.
 */
package com.dravera.huntermap.ui.synchronize_data;

public interface SynchronizeDataDialogListener {
    void onDismissSynchronizeDialog();
}
