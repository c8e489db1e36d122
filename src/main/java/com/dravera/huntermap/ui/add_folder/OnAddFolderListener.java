package com.dravera.huntermap.ui.add_folder;

/**
 * Receives the name typed into AddFolderDialogFragment.
 */
public interface OnAddFolderListener {

    void onAddNewFolderDialog(String name);
}
