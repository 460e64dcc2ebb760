/*
 * Shows the icons of one icon pack, whose package name arrives in the fragment arguments.
 * onCreateDialog starts a PreviewLoadTask that calls IconLoader in the background. Its
 * onPostExecute hides the progress view and fills the GridView through PreviewAdapter. onDestroy
 * cancels the task, and showIcons checks that cancellation before it touches any view.
 */
package com.belmerix.launcher3.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.IconLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class IconPackPreviewDialog extends DialogFragment {
    /**
     * Holds the most recently started load so that onDestroy can cancel it.
     */
    private PreviewLoadTask loadTask;

    public static IconPackPreviewDialog newInstance(String packageName) {
        Bundle args = new Bundle();
        // Kept in the arguments Bundle, which the fragment framework keeps across re-creation,
        // unlike a plain field.
        args.putString("package_name", packageName);

        IconPackPreviewDialog dialog = new IconPackPreviewDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @SuppressLint("StaticFieldLeak")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View contentView = View.inflate(getActivity(), R.layout.dialog_icon_pack_preview, null);

        // Null when there are no arguments; the task is started with it anyway.
        String packageName = getArguments() != null ? getArguments().getString("package_name") : null;

        // A new load starts each time the dialog is built. onDestroy cancels it.
        loadTask = new PreviewLoadTask(getActivity()) {
            @Override
            protected void onPostExecute(Object value) {
                // The task extends raw AsyncTask, so the result arrives typed as Object and is
                // cast to the list that loadIcons returns.
                showIcons((List<Drawable>) value);
            }

            protected void showIcons(List<Drawable> icons) {
                // After onDestroy has cancelled the task, the views are left untouched.
                if (isCancelled()) {
                    return;
                }

                // Looked up in contentView, the view captured by this anonymous class, so the
                // icons go into the dialog that started this particular load.
                GridView gridView = (GridView) contentView.findViewById(android.R.id.list);

                if (gridView != null) {
                    // The progress view is hidden only when the grid was found.
                    contentView.findViewById(android.R.id.progress).setVisibility(View.GONE);
                    gridView.setAdapter(new PreviewAdapter(getActivity(), icons));
                }
            }
        };
        // The package name is wrapped in a one-element String[]. Passed to execute(Object...), it
        // becomes the params array as it is, so its runtime type is still String[] and the cast in
        // doInBackground holds.
        loadTask.execute(new String[]{packageName});

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setPositiveButton(R.string.notices_close, (dialog1, which) -> dismissDialog(dialog1, which))
                .create();

        dialog.getWindow().requestFeature(STYLE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            // cancel(true) may interrupt the running load. A cancelled AsyncTask calls onCancelled
            // instead of onPostExecute.
            loadTask.cancel(true);
        }
    }

    private class PreviewAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        private List<Drawable> icons;

        PreviewAdapter(Context context, List<Drawable> icons) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.icons = icons;
        }

        @Override
        public int getCount() {
            // Returns 0 when icons is null, which happens when loadIcons found its context gone.
            return icons != null ? icons.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getIcon(position);
        }

        public Drawable getIcon(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PreviewViewHolder holder;

            // A new row view is inflated only when there is no view to reuse. Otherwise the holder
            // stored in the view's tag by PreviewViewHolder is taken back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_icon_pack_preview_item, parent, false);
                holder = new PreviewViewHolder(convertView);
            } else {
                holder = (PreviewViewHolder) convertView.getTag();
            }

            holder.iconView.setImageDrawable(getIcon(position));

            return convertView;
        }

        class PreviewViewHolder {
            private final ImageView iconView;

            PreviewViewHolder(View itemView) {
                itemView.setTag(this);
                iconView = (ImageView) itemView.findViewById(android.R.id.icon);
            }
        }
    }

    static class PreviewLoadTask extends AsyncTask {
        /**
         * The context is held weakly so that a pending load does not keep it alive; once the
         * context is collected, the load returns null.
         */
        private final WeakReference<Context> contextRef;

        PreviewLoadTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadIcons((String[]) params);
        }

        protected List<Drawable> loadIcons(String... pkgName) {
            Context context = contextRef.get();

            if (context != null) {
                // Loads icons from the package in pkgName[0], the only element that onCreateDialog
                // passes.
                return IconLoader.loadIcons(context, pkgName[0], 36);
            } else {
                return null;
            }
        }
    }
}
