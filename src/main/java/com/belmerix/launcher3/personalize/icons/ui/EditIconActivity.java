/*
 * Lets the user pick a replacement icon and label for one launcher activity, named by the
 * ComponentName extra that launch puts in the intent. onCreate resolves that component through
 * LauncherApps and scans the installed theme apps for icon packs. It fills the grid adapter with
 * the icons those packs offer for this app and with the packs themselves. Picks come back through
 * three callbacks, or through onActivityResult after browsing a whole pack. Every icon change
 * writes LauncherPrefs, forces the launcher model to reload and closes the screen. The label is
 * written only by the pause that finishes the activity.
 */
package com.belmerix.launcher3.personalize.icons.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Toast;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.PackageUtils;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.IconLoader;
import com.belmerix.launcher3.util.IconPack;
import com.belmerix.launcher3.util.IconSelection;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.google.android.apps.nexuslauncher.CustomIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the icon of one app: its default icon, the icons that the installed packs offer for it, or
 * any icon of a pack (through EditIconSelectActivity). The choice is stored as the app's alternate
 * icon, "<pack>/<icon>" under "alternateIcon_<component>". The label field above them edits the app's
 * alternate label, stored under "alternateLabel_<component>" when the screen closes; an empty label
 * removes it.
 */
public class EditIconActivity extends SafeAppCompatActivity {
    private static final int REQUEST_SELECT_ICON = 1;

    public static void launch(Activity activity, ComponentName component) {
        activity.startActivity(new Intent(activity, EditIconActivity.class).putExtra("component", component));
    }

    private ComponentName component;
    private EditText labelField;
    private String shownLabel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        component = getIntent().getParcelableExtra("component");
        LauncherActivityInfo info = null;
        LauncherApps launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Walks the package's launcher activities for the current user; with no component the loop
        // runs over an empty list, so info stays null and the screen closes with an error toast.
        for (LauncherActivityInfo activityInfo : component != null
                ? launcherApps.getActivityList(component.getPackageName(), Process.myUserHandle())
                : new ArrayList<LauncherActivityInfo>()) {
            if (activityInfo.getComponentName().equals(component)) {
                info = activityInfo;
            }
        }
        // Returning right after finish keeps the rest of onCreate from using a null component or a
        // layout that was never set.
        if (info == null) {
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_edit_icon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(info.getLabel());
        // shownLabel keeps the text first put in the field, so saveLabel can tell whether the user
        // changed it.
        shownLabel = LauncherPrefs.getInstance(this).getAlternateLabel(component.flattenToString(), String.valueOf(info.getLabel()));
        labelField = findViewById(R.id.label);
        labelField.setText(shownLabel);
        // Any editor action, such as the keyboard's done key, closes the screen, and the closing
        // pause then saves the label.
        labelField.setOnEditorActionListener((view, actionId, event) -> {
            finish();
            return true;
        });

        List<IconSelection> selections = new ArrayList<>();
        List<IconPack> iconPacks = new ArrayList<>();
        for (ResolveInfo theme : PackageUtils.getThemeApplications(getPackageManager())) {
            String packageName = theme.activityInfo.packageName;
            // A pack that fails to load is logged and skipped, so the other packs still appear.
            try {
                if (CustomIconUtils.isPackProvider(this, packageName)) {
                    IconPack iconPack = IconLoader.loadPack(this, packageName);
                    IconPack.Icon icon = iconPack.getIcon(component);
                    if (icon != null) {
                        selections.add(new IconSelection(iconPack, icon));
                    }
                    // A pack is listed for browsing even when it offers no icon of its own for
                    // this app.
                    iconPacks.add(iconPack);
                }
            } catch (Exception e) {
                timber.log.Timber.d("onCreate: error loading icon pack %s, %s", packageName, e.getMessage());
            }
        }

        // The three callbacks reset to the default icon, apply a pack's matching icon, or open
        // EditIconSelectActivity to browse a whole pack, whose answer arrives in onActivityResult.
        IconListAdapter adapter = new IconListAdapter(this, info,
                this::resetIcon,
                selection -> setIcon(selection.getIconPack().getPackageName(), selection.getIconEntry().drawableName),
                iconPack -> EditIconSelectActivity.start(this, iconPack.getPackageName(), REQUEST_SELECT_ICON));
        adapter.setItems(selections, iconPacks);
        // The default icon can be chosen only while another icon stands in for it.
        adapter.setDefaultSelected(LauncherPrefs.getInstance(this).getAlternateIcon(component.flattenToString()) != null);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Four columns; the adapter's span lookup decides how many of them each item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and other request codes are ignored; the package_name and resource_name extras
        // become the stored pair.
        if (requestCode == REQUEST_SELECT_ICON && resultCode == RESULT_OK && data != null) {
            setIcon(data.getStringExtra("package_name"), data.getStringExtra("resource_name"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing limits the save to the pause that ends the screen; labelField is still null
        // when onCreate closed early.
        if (isFinishing() && labelField != null) {
            saveLabel(labelField.getText().toString().trim());
        }
    }

    private void saveLabel(String label) {
        // An unchanged label causes no write and no model reload.
        if (label.equals(shownLabel)) {
            return;
        }
        if (label.isEmpty()) {
            LauncherPrefs.getInstance(this).removeAlternateLabel(component.flattenToString());
        } else {
            LauncherPrefs.getInstance(this).setAlternateLabel(component.flattenToString(), label);
        }
        LauncherAppState.getInstance(this).getModel().forceReload();
    }

    private void resetIcon() {
        LauncherPrefs.getInstance(this).removeAlternateIcon(component.flattenToString());
        reloadAndFinish();
    }

    private void setIcon(String iconPackage, String iconName) {
        // For example, pack com.example.pack with icon ic_mail is stored as
        // com.example.pack/ic_mail.
        LauncherPrefs.getInstance(this).setAlternateIcon(component.flattenToString(), iconPackage + "/" + iconName);
        reloadAndFinish();
    }

    private void reloadAndFinish() {
        LauncherAppState.getInstance(this).getModel().forceReload();
        finish();
    }
}
