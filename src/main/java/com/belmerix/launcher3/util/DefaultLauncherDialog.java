/*
 * Asks whether to become the home app and passes the answer to one optional listener. The buttons
 * are wired in the constructor, but each click reads the listener field only when it happens.
 * setActionListener therefore works any time before the tap; with no listener, a tap just closes
 * the dialog.
 */
package com.belmerix.launcher3.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.belmerix.launcher3.theme.valentine.R;

/**
 * Asks whether to make this app the home app. OK and Cancel go to the action listener.
 */
public class DefaultLauncherDialog extends AlertDialog {

    public interface ActionListener {
        void onOk();

        void onCancel();
    }

    private ActionListener actionListener;

    public DefaultLauncherDialog(Context context) {
        super(context);
        setTitle(R.string.set_as_default_launcher);
        setMessage(context.getString(R.string.set_as_default_message));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (actionListener != null) {
                actionListener.onOk();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {
            if (actionListener != null) {
                actionListener.onCancel();
            }
        });
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
