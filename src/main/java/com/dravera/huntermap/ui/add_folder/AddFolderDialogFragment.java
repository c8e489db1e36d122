/*
 * Builds an alert dialog around an inflated layout holding one text field, and reports the typed
 * name to a listener that newInstance stores. The field is read only when the positive button is
 * tapped, inside its click lambda.
 */
package com.dravera.huntermap.ui.add_folder;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dravera.huntermap.R;

/**
 * Asks for the name of a new folder. OK hands the trimmed name to the listener; an empty name is
 * not passed on.
 */
public class AddFolderDialogFragment extends DialogFragment {

    /**
     * Kept in a field, not in the arguments Bundle, so it is null after the system recreates the
     * fragment.
     */
    private OnAddFolderListener listener;

    public static AddFolderDialogFragment newInstance(OnAddFolderListener listener) {
        AddFolderDialogFragment fragment = new AddFolderDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_folder, null);
        EditText folderName = view.findViewById(R.id.et_folder_name);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_folder_title)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Trimming turns "  Trips " into "Trips" and a name of only spaces into "",
                    // which the next check drops.
                    String name = folderName.getText().toString().trim();
                    // The null check stops a recreated dialog from failing on OK.
                    if (!TextUtils.isEmpty(name) && listener != null) {
                        listener.onAddNewFolderDialog(name);
                    }
                })
                .setNegativeButton(R.string.cancellation, (dialog, which) -> dialog.cancel())
                .create();
    }
}
