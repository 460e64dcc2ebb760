/*
 * Builds an OK/Cancel confirmation AlertDialog in the app's dialog style, leaving out an empty or
 * null title or message. Both buttons dismiss the dialog, and only OK then calls the
 * ConfirmCallback. The dialog is returned unshown, so the caller must call show().
 */
package com.belmerix.launcher3.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.belmerix.launcher3.theme.valentine.R;

public class DialogHelper {
    public interface ConfirmCallback {
        void onConfirmed();
    }

    public static AlertDialog createConfirmDialog(Context context, String title, String message, ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogStyle);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(android.R.string.ok, ((dialog, which) -> onPositive(callback, dialog, which)));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onNegative(dialog, which));
        return builder.create();
    }

    private static void onPositive(ConfirmCallback callback, DialogInterface dialog, int which) {
        // Dismissing before the callback means the dialog is already closing if the callback opens
        // another screen or dialog.
        dialog.dismiss();
        callback.onConfirmed();
    }

    private static void onNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
