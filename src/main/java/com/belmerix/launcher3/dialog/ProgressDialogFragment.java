/*
 * Shows an indeterminate progress dialog whose message comes from the fragment arguments, falling
 * back to the loading string resource. newInstance stores the message in the arguments and
 * attaches an optional cancel listener, which onCancel forwards to. The fragment is retained
 * across configuration changes, and because the listener lives in a field rather than in the
 * arguments, it lasts only as long as that same instance is kept.
 */
package com.belmerix.launcher3.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.tapjoy.android.R;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = "e";

    private DialogInterface.OnCancelListener cancelListener;

    public static ProgressDialogFragment newInstance(String msg) {
        // Creates the fragment with no cancel listener.
        return newInstance(msg, null);
    }

    public static ProgressDialogFragment newInstance(String msg,
                                                     DialogInterface.OnCancelListener listener) {
        ProgressDialogFragment f = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putString("message", msg);
        f.setArguments(args);
        f.setCancelListener(listener);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, including its cancelListener field, when the activity is recreated
        // on a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // keeps a retained fragment's dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message;
        // If the key is missing, the loading string is used; if the key is present with a null
        // value, the dialog gets a null message.
        if (getArguments() != null && getArguments().containsKey("message")) {
            message = getArguments().getString("message");
        } else {
            message = getString(R.string.loading);
        }
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setCanceledOnTouchOutside(false);
        // Both the back key and touches outside the dialog are blocked from closing it, so it
        // closes only when dismissed or cancelled from code.
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            // Runs after the base class has handled the cancel.
            cancelListener.onCancel(dialog);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
