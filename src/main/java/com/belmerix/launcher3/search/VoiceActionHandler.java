/*
 * Turns a recognised voice phrase into an Intent and starts it, or shows a dialog listing the
 * available phrases. handleVoiceCommand compares the phrase against fixed texts, mostly ignoring
 * case, in a set order; the first match builds the intent. Intents with neither a package nor a
 * component are pointed at a default package when one is found. Launching adds
 * FLAG_ACTIVITY_NEW_TASK, and the method returns true only when something was shown or started.
 * The nested adapter, view holder and VoiceAction value type exist only to fill the help dialog.
 */
package com.belmerix.launcher3.search;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.util.PackageUtils;
import com.velvotia.calculatorlib.activities.SplashActivity;
import com.velvotia.contactslib.activities.ContactSplashActivity;
import com.belmerix.launcher3.theme.valentine.R;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Holds the context used for the help dialog and for every launch.
 */
public abstract class VoiceActionHandler {

    protected final Context context;

    public VoiceActionHandler(Context context) {
        this.context = context;
    }

    /**
     * The command must not be null. Returns false when no phrase matches, when the "ok google" app
     * is absent, or when no activity can handle the intent.
     */
    public boolean handleVoiceCommand(String command) {
        // The help check runs first, so "help" never reaches the action phrases below.
        if (command.equalsIgnoreCase("what can i say") || command.equalsIgnoreCase("help")) {
            new AlertDialog.Builder(context, R.style.AppAlertDialogStyle)
                    .setTitle(R.string.voice_actions_title)
                    .setView(createVoiceActionsView(context))
                    .setPositiveButton(android.R.string.ok, VoiceActionHandler::onVoiceDialogOk)
                    .create()
                    .show();
            return true;
        }

        Intent intent = null;
        if (command.toLowerCase().equalsIgnoreCase("send a message") || command.toLowerCase().equalsIgnoreCase("send a text")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // If there is no default SMS app the package is null, and the default package lookup
            // below applies instead.
            intent.setPackage(Telephony.Sms.getDefaultSmsPackage(context));
        } else if (command.toLowerCase().equals("send an email") || command.toLowerCase().equals("compose an email")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        } else if (command.toLowerCase().equals("make a call") || command.toLowerCase().equals("place a call")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        } else if (command.toLowerCase().startsWith("get directions to")) {
            // The remainder keeps its leading space and is lowercased, e.g. "Navigate to Paris"
            // gives the query " paris", encoded as geo:0,0?q=%20paris.
            String destination = command.toLowerCase().substring("get directions to".length());
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(destination)));
        } else if (command.toLowerCase().startsWith("navigate to")) {
            String destination = command.toLowerCase().substring("navigate to".length());
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(destination)));
        } else if (command.equalsIgnoreCase("take a picture")) {
            intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        } else if (command.equalsIgnoreCase("record a video")) {
            intent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
        } else if (command.equalsIgnoreCase("turn on flashlight")
                || command.equalsIgnoreCase("turn on torch")
                || command.equalsIgnoreCase("lumos")) {
            // The flashlight activity is asked to toggle the torch immediately through the
            // fast_toggle extra.
            intent = new Intent(context, com.velvotia.flashlightlib.activities.SplashActivity.class).putExtra("fast_toggle", true);
        } else if (command.equalsIgnoreCase("take a note") || command.equalsIgnoreCase("notes")) {
            intent = new Intent(context, com.velvotia.noteslib.activities.SplashActivity.class);
        } else if (command.toLowerCase().equals("contacts")) {
            intent = new Intent(context, ContactSplashActivity.class);
        } else if (command.toLowerCase().equals("calculator")) {
            intent = new Intent(context, SplashActivity.class);
        } else if (command.toLowerCase().startsWith("ok google")) {
            PackageManager packageManager = context.getPackageManager();
            // Only when that search app is installed is an intent built; otherwise the method ends
            // with false.
            if (packageManager != null && PackageUtils.isAppInstalled(packageManager, "com.google.android.googlequicksearchbox")) {
                // Everything after the prefix, lowercased, becomes the search query, e.g. "OK
                // Google weather" gives " weather".
                String query = command.toLowerCase().substring("ok google".length());
                intent = new Intent(Intent.ACTION_WEB_SEARCH)
                        .setPackage("com.google.android.googlequicksearchbox")
                        .putExtra("query", query);
            }
        }

        if (intent != null) {
            // Only implicit intents are redirected; intents already aimed at a package or
            // component keep their target.
            if (TextUtils.isEmpty(intent.getPackage()) && intent.getComponent() == null) {
                String defaultPackage = PackageUtils.getDefaultPackageForIntent(context, intent);
                if (!TextUtils.isEmpty(defaultPackage)) {
                    intent.setPackage(defaultPackage);
                }
            }

            try {
                // NEW_TASK is needed because the context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // A missing handler is logged and the method falls through to return false.
                Logger.e("onResults: no activity found for action, " + intent.getAction());
            }
        }

        return false;
    }

    private static void onVoiceDialogOk(@NonNull DialogInterface dialog, int which) { dialog.dismiss(); }

    /**
     * Builds a vertical, fixed-size list of the phrase groups for the help dialog.
     */
    private View createVoiceActionsView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new VoiceActionAdapter(context, buildVoiceActions()));
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }

    /**
     * Each entry pairs a feature label with the phrases that trigger it, six groups in order.
     */
    private List<VoiceAction> buildVoiceActions() {
        List<VoiceAction> actions = new ArrayList<>();
        actions.add(new VoiceAction("SMS", "'Send a text' or 'Send a message'"));
        actions.add(new VoiceAction("Email", "'Send an email' or 'Compose an email'"));
        actions.add(new VoiceAction("Phone", "'Make a call' or 'Place a call'"));
        actions.add(new VoiceAction("Maps", "'Get directions to' or 'Navigate to'"));
        actions.add(new VoiceAction("Camera", "'Take a picture' or 'Record a video'"));
        actions.add(new VoiceAction("Torch", "'Turn on torch' or 'Turn on flashlight'"));
        return actions;
    }

    class VoiceActionAdapter extends RecyclerView.Adapter<VoiceActionViewHolder> {

        private final LayoutInflater inflater;
        private final List<VoiceAction> actions;

        VoiceActionAdapter(Context context, List<VoiceAction> actions) {
            this.inflater = LayoutInflater.from(context);
            this.actions = actions;
        }

        @NonNull
        @Override
        public VoiceActionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // The stock two-line row supplies text1 for the label and text2 for the phrases.
            View view = inflater.inflate(android.R.layout.simple_list_item_2, viewGroup, false);
            return new VoiceActionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VoiceActionViewHolder voiceActionViewHolder, int position) {
            VoiceAction action = actions.get(position);
            voiceActionViewHolder.title.setText(action.getLabel());
            voiceActionViewHolder.subtitle.setText(action.getDescription());
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }
    }

    class VoiceActionViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView subtitle;

        /**
         * Styling is set once here: a bold dark label over a regular, lighter description.
         */
        VoiceActionViewHolder(@NonNull View rootView) {
            super(rootView);
            title = rootView.findViewById(android.R.id.text1);
            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            title.setTextColor(ContextCompat.getColor(rootView.getContext(), com.belmerix.videoplayer.lib.R.color.md_grey_900));
            subtitle = rootView.findViewById(android.R.id.text2);
            subtitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            subtitle.setTextColor(ContextCompat.getColor(rootView.getContext(), com.belmerix.videoplayer.lib.R.color.md_grey_600));
        }
    }

    /**
     * Immutable label and description for one row in the help list.
     */
    class VoiceAction {

        private final String label;
        private final String description;

        VoiceAction(String label, String description) {
            this.label = label;
            this.description = description;
        }

        public String getLabel() {
            return label;
        }

        public String getDescription() {
            return description;
        }
    }
}
