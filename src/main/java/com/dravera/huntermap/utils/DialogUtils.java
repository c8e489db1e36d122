package com.dravera.huntermap.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * A message with a single OK button. It cannot be dismissed otherwise, so the listener always
     * runs.
     */
    public static void showSimpleAlert(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setCancelable(false)
                .show();
    }
}
