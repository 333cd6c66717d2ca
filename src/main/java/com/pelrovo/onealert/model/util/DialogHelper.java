/*
 * Builders for the app's dialogs. Every method except getCustomDialog returns a builder or dialog
 * that the caller still has to show. getCustomDialog inflates a layout, shows it right away and
 * wires the listed views to close it and then forward the tap.
 */
package com.pelrovo.onealert.model.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The app's dialogs.
 */
public class DialogHelper {

    public static ProgressDialog getWaitDialog(Context context, String message) {
        // The dialog is returned unshown, and the caller shows and dismisses it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    public static AlertDialog.Builder getSelectDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        // The listener receives the index of the tapped item in items.
        return new AlertDialog.Builder(context).setItems(items, listener);
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface.OnClickListener onOkClick) {
        // Cancel has a null listener, so it only closes the dialog. OK closes it and calls
        // onOkClick.
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOkClick)
                .setNegativeButton(android.R.string.cancel, null);
    }

    /** Shows the layout as a dialog; a tap on one of the given views goes to the listener and closes it. */
    public static AlertDialog getCustomDialog(Context context, int layoutId, int[] clickIds, final View.OnClickListener listener) {
        // The inflate has no parent, because the dialog supplies the parent once setView attaches
        // the view.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();
        for (int id : clickIds) {
            // Each id must exist in the inflated layout, because findViewById returns null for an
            // unknown id and the call on it would throw.
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first, then the listener runs with the tapped view.
                    dialog.dismiss();
                    listener.onClick(v);
                }
            });
        }
        return dialog;
    }
}
