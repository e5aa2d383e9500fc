package com.talbeto.yoga.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog with a title, a text and an OK button that closes it.
 */
public class InfoDialog {

    public static Dialog create(Context context, String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
