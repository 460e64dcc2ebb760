/*
 * Shows a single-choice dialog of user agent entries and stores the picked value as a string
 * preference under one key. onCreateDialog reads the stored value to pre-check a row. Tapping a
 * row saves and closes at once, OK only closes, and the neutral button hands control to the
 * listener given to newInstance. That listener lives only in a field set through setListener, not
 * in the fragment arguments, so onCustomClicked checks it for null before calling it.
 */
package com.belmerix.browser.lib.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.belmerix.browser.lib.ResourceIds;

public class UserAgentDialogFragment extends DialogFragment {
    private OnCustomSelectedListener listener;

    public interface OnCustomSelectedListener {
        void onCustomSelected();
    }

    public static UserAgentDialogFragment newInstance(OnCustomSelectedListener listener) {
        UserAgentDialogFragment fragment = new UserAgentDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int checkedItem;
        // entries and values are used as parallel arrays: row i shows entries[i] and saves
        // values[i], so both resources must have the same length and order.
        final String[] entries = getResources().getStringArray(ResourceIds.Arrays.setting_entries_user_agent);
        final String[] values = getResources().getStringArray(ResourceIds.Arrays.setting_values_user_agent);
        // The default values[0] needs a non-empty values array. saveUserAgent writes the same key,
        // so the two strings must stay identical.
        String savedUserAgent = sharedPreferences.getString("SP_USER_AGENT_9", values[0]);
        // The checked row is the one whose value is stored. With nothing saved, the first entry is
        // checked; a custom value matches no row, so none is.
        checkedItem = java.util.Arrays.asList(values).indexOf(savedUserAgent);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The row listener receives the tapped row index as which, and that index goes straight
        // into values.
        builder.setSingleChoiceItems(entries, checkedItem, (dialog, which) -> saveUserAgent(sharedPreferences, values, dialog, which));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dismissDialog(dialog, which));
        builder.setNeutralButton(ResourceIds.Strings.dialog_button_custom, (dialog, which) -> onCustomClicked(dialog, which));
        return builder.create();
    }

    // Stores the value matching the chosen entry and closes the dialog.
    private static void saveUserAgent(SharedPreferences sharedPreferences, String[] values, DialogInterface dialog, int which) {
        sharedPreferences.edit().putString("SP_USER_AGENT_9", values[which]).apply();
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onCustomClicked(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onCustomSelected();
        }
    }

    public void setListener(OnCustomSelectedListener listener) {
        this.listener = listener;
    }
}
