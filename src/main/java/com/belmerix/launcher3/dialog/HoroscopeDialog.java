/*
 * Lets the user choose a zodiac sign from the R.array.zodiacs string array and saves its index
 * under "sun_sign_index". onCreate reads the saved index and builds the adapter with that row
 * selected. onCreateDialog attaches the same adapter. A tap travels from the adapter through
 * OnItemClickListener to onSignSelected, which saves the index, notifies the listener and
 * dismisses. Because the adapter is built in onCreate, onCreateDialog depends on onCreate having
 * run first.
 */
package com.belmerix.launcher3.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.OnItemClickListener;

public class HoroscopeDialog extends DialogFragment {
    private OnSelectionChangedListener listener;
    private LauncherPrefs preferences;
    /**
     * Created in onCreate and reused by onCreateDialog, so the selection read from preferences
     * carries over into the list.
     */
    private HoroscopeAdapter adapter;

    public static HoroscopeDialog newInstance(OnSelectionChangedListener listener) {
        HoroscopeDialog dialog = new HoroscopeDialog();
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getActivity();
        preferences = LauncherPrefs.getInstance(context);

        String[] signs = getResources().getStringArray(R.array.zodiacs);
        // The click position is also the index into the signs array, so the stored value is an
        // array index.
        adapter = new HoroscopeAdapter(context, signs, (view, position) -> onSignSelected(view, position));
        // When nothing is stored, 0 selects the first sign in the array.
        adapter.setSelectedPosition(preferences.getInt("sun_sign_index", 0));
    }

    private void onSignSelected(View view, Integer position) {
        // Saves the position, not the sign name, so reordering the zodiacs array changes which
        // sign a stored index refers to.
        preferences.putInt("sun_sign_index", position);

        if (listener != null) {
            listener.onSelectionChanged();
        }

        // Dismisses after every selection, even when there is no listener.
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getActivity(), R.layout.dialog_select_horoscope, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, (dialog1, which) -> dismissDialog(dialog1, which))
                .create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    class HoroscopeAdapter extends RecyclerView.Adapter {
        private final OnItemClickListener<Integer> clickListener;
        private final LayoutInflater inflater;
        private final String[] signNames;
        /**
         * Only the row at this index is bound with setSelected(true).
         */
        private int selectedPosition;

        HoroscopeAdapter(Context context, String[] signNames, OnItemClickListener<Integer> clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.signNames = signNames;
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindSignView((HoroscopeViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createSignView(parent, viewType);
        }

        @NonNull
        public HoroscopeViewHolder createSignView(@NonNull ViewGroup parent, int viewType) {
            return new HoroscopeViewHolder(inflater.inflate(R.layout.item_select_horoscope, parent, false));
        }

        public void bindSignView(@NonNull HoroscopeViewHolder holder, int position) {
            final String signName = signNames[position];
            // For example, the sign "Aries" looks up the drawable "aries_bw". toLowerCase uses the
            // default locale, and getIdentifier returns 0 when no drawable has that name.
            String lookupName = signName.toLowerCase() + "_bw";

            final int resId = holder.itemView.getResources().getIdentifier(
                    lookupName,
                    "drawable",
                    holder.itemView.getContext().getPackageName());

            holder.bind(resId, signName);
            // Every bind resets the selected state, so recycled rows do not keep a stale
            // highlight.
            holder.itemView.setSelected(position == selectedPosition);
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        }

        private void onItemClicked(HoroscopeViewHolder holder, View view) {
            if (clickListener != null) {
                // Passes the holder's position at click time, which onSignSelected receives as the
                // index to store.
                clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no array was given.
            return signNames != null ? signNames.length : 0;
        }

        void setSelectedPosition(int position) {
            selectedPosition = position;
            // Rebinds every row so the highlight moves to the new position.
            notifyDataSetChanged();
        }

        class HoroscopeViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;
            private final TextView labelView;

            HoroscopeViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(android.R.id.icon);
                labelView = (TextView) itemView.findViewById(android.R.id.title);
            }

            void bind(@DrawableRes int resId, String signName) {
                iconView.setImageResource(resId);
                labelView.setText(signName);
            }
        }
    }
}
