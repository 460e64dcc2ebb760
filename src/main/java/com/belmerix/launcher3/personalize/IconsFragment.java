/*
 * Builds and refreshes the icon pack list on the personalize screen. reloadPacks collects
 * installed theme apps that declare themselves icon packs, recommended packs from a bundled JSON
 * asset minus those already installed, and the current pack. It then hands the assembled rows to
 * IconPackAdapter. It runs on creation, on each package add or remove the receiver reports, and
 * when pref_icon_pack changes. The adapter's listener turns row actions into applying, clearing,
 * previewing, opening in the market or uninstalling a pack.
 */
package com.belmerix.launcher3.personalize;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.util.PackageUtils;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.belmerix.launcher3.dialog.IconPackPreviewDialog;
import com.belmerix.launcher3.personalize.icons.store.StoreApp;
import com.belmerix.launcher3.receivers.PackageReceiver;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.IconLoader;
import com.belmerix.launcher3.view.GridEdgeSpacingItemDecoration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;

public class IconsFragment extends PersonalizeFragment {

	private IconPackAdapter adapter;

	/**
	 * Registered in onCreate and unregistered in onDestroy with the same activity; every add or
	 * remove it reports triggers a full reload.
	 */
	private PackageReceiver packReceiver = new PackageReceiver() {
		@Override
		protected void onPackageAdded(String pkgName) {
			Logger.debug("onPackageAdded: packageName = [" + pkgName + "]");
			reloadPacks();
		}

		@Override
		protected void onPackageRemoved(String pkgName) {
			Logger.debug("onPackageRemoved: packageName = [" + pkgName + "]");
			reloadPacks();
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built before any view exists, because createLayoutManager and
		// createAdapter, both called from onCreateView, depend on it.
		adapter = new IconPackAdapter(activity, new IconPackAdapter.PackActionListener() {
			@Override
			public void selectPack(String packageName) {
				// An empty or null name comes from the current pack's delete button. That case is
				// confirmed in a dialog before the pack is reset, while a real name is applied at
				// once.
				if (!TextUtils.isEmpty(packageName)) {
					IconLoader.applyIconPack(activity, packageName,
							true);
				} else {
					new AlertDialog.Builder(activity)
							.setMessage(R.string.clear_icon_pack_confirm)
							.setPositiveButton(android.R.string.ok, this::clearIconPack)
							.setNegativeButton(android.R.string.cancel, this::dismissDialog)
							.show();
				}
			}

			private void clearIconPack(DialogInterface dialog, int which) {
				IconLoader.resetIconPack(activity);
			}

			private void dismissDialog(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

			@Override
			public void previewPack(String packageName) {
				IconPackPreviewDialog.newInstance(packageName)
						.show(getChildFragmentManager(), "icon_preview");
			}

			@Override
			public void openInMarket(String packageName) {
				try {
					// When no app handles the market intent, a short toast is shown instead.
					startActivity(PackageManagerHelper.getMarketIntent(packageName));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity,
							R.string.google_play_not_installed,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void uninstallPack(String packageName) {
				try {
					// ACTION_DELETE with a package: URI, such as package:a.b, asks the system to
					// uninstall that package.
					startActivity(new Intent(Intent.ACTION_DELETE)
							.setData(Uri.parse("package:" + packageName)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, R.string.no_app_found,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		packReceiver.register(getActivity());
		reloadPacks();
	}

	@Override
	public void onDestroy() {
		packReceiver.unregister(getActivity());
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Logger.debug("onSharedPreferenceChanged: key = [" + key + "]");
		if ("pref_icon_pack".equals(key)) {
			reloadPacks();
		}
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		GridLayoutManager manager = new GridLayoutManager(activity, 2);
		manager.setSpanSizeLookup(
				adapter.createSpanSizeLookup(manager.getSpanCount()));
		return manager;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		return adapter;
	}

	@Override
	protected void addDecorations(RecyclerView view) {
		view.addItemDecoration(
				new GridEdgeSpacingItemDecoration(Utilities.pxFromDp(8f)));
	}

	@Override
	protected void configureView(RecyclerView view) {
		// clipToPadding false lets rows scroll through the 4dp top and bottom padding instead of
		// being cut off at it.
		int padding = Utilities.pxFromDp(4f);
		view.setPadding(0, padding, 0, padding);
		view.setClipToPadding(false);
	}

	@Override
	protected String getTitle(Context context) {
		return context.getString(R.string.icons);
	}

	/**
	 * Rebuilds the whole list from scratch on each call and replaces the adapter's items, so the
	 * adapter must already exist.
	 */
	private void reloadPacks() {
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> installedPacks = PackageUtils
				.getThemeApplications(packageManager);
		// keep only packages that declare config_iconpack as true
		for (int i = installedPacks.size() - 1; i >= 0; i--) {
			// Walking from the end lets remove(i) run without shifting entries not yet visited. A
			// pack whose context cannot be created, or whose resources lack the bool
			// (getIdentifier returns 0), stays unadapted and is dropped.
			boolean adapted = false;
			try {
				String packageName = installedPacks.get(i).activityInfo.packageName;
				Context resources = activity.createPackageContext(packageName, 0);
				Resources res = resources.getResources();
				int id = res.getIdentifier("config_iconpack", "bool", packageName);
				if (id > 0) {
					adapted = res.getBoolean(id);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error("loadIconPacks: error loading installed icon pack, %s", e);
			}
			if (!adapted) {
				installedPacks.remove(i);
			}
		}
		// load bundled icon packs
		List<StoreApp> bundledPacks;
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(
						activity.getAssets().open("recommended_icon_packs/icon_packs.json")))) {
			String line;
			StringBuilder builder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			// Lines are joined without separators before parsing, which is harmless for JSON
			// because line breaks between tokens are only whitespace.
			bundledPacks = gson.fromJson(builder.toString(),
					StoreApp.listType);

			// Drops every recommended entry whose package is among the accepted installed packs,
			// so no pack shows in both sections; walking backwards keeps indices valid.
			for (int i = bundledPacks.size() - 1; i >= 0; i--) {
				StoreApp bundledPack = bundledPacks.get(i);
				for (ResolveInfo info : installedPacks) {
					String installedPack = info.activityInfo.packageName;
					if (TextUtils.equals(bundledPack.packageName, installedPack)) {
						bundledPacks.remove(bundledPack);
					}
				}
			}
		} catch (IOException e) {
			// If the asset cannot be read, the list is empty and the recommended section is left
			// out.
			Logger.error("loadIconPacks: error loading bundled icon packs, %s", e);
			bundledPacks = new ArrayList<>();
		}
		// get current icon pack
		ResolveInfo currentPack = null;
		// The current pack is moved out of the installed list so it appears only in its own row.
		// If it is not among the accepted packs, currentPack stays null and that row shows the
		// system default.
		if (installedPacks.size() > 0) {
			String currentPackName = CustomIconUtils.getCurrentPack(activity);
			for (int i = installedPacks.size() - 1; i >= 0; i--) {
				ResolveInfo pkg = installedPacks.get(i);
				if (TextUtils.equals(pkg.activityInfo.packageName,
						currentPackName)) {
					currentPack = installedPacks.remove(i);
					break;
				}
			}
		}
		// assemble list
		List<IconPackAdapter.PackItem> items = new ArrayList<>();
		// The current section title and its row are always present; with no packs at all, the list
		// is just these two rows. Installed packs are sorted by display label and recommended ones
		// by StoreApp's own ordering.
		items.add(adapter.new SectionTitleItem(
				getString(R.string.current_pack_section_title)));
		items.add(adapter.new CurrentPackItem(currentPack));

		if (installedPacks.size() > 0) {
			Collections.sort(installedPacks, new ResolveInfo.DisplayNameComparator(
					activity.getPackageManager()));
			items.add(adapter.new SectionTitleItem(
					getString(R.string.installed_packs_section_title)));
			for (ResolveInfo installedPack : installedPacks) {
				items.add(adapter.new InstalledPackItem(installedPack));
			}
		}

		if (bundledPacks.size() > 0) {
			Collections.sort(bundledPacks);
			items.add(adapter.new SectionTitleItem(
					getString(R.string.recommended_packs_section_title)));
			for (StoreApp bundledPack : bundledPacks) {
				items.add(adapter.new RecommendedPackItem(bundledPack));
			}
		}

		adapter.setItems(items);
	}
}
