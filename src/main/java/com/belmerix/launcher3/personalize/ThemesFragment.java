/*
 * Drives the themes screen. It builds the adapter with a listener that resets the theme, opens
 * theme details, starts uninstalls and opens store pages, then rebuilds the list each time the
 * view model delivers recommended-theme data. onCreate sets up the manager, view model and adapter
 * before it registers the package receiver and calls observeThemes, because both of those paths
 * use the adapter. Package adds and removals call observeThemes again so the installed section is
 * queried afresh. The receiver is unregistered in onDestroy.
 */
package com.belmerix.launcher3.personalize;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.personalize.themes.data.ThemeManager;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.personalize.themes.ui.ThemeInfoActivity;
import com.belmerix.launcher3.personalize.themes.ui.ThemesViewModel;
import com.belmerix.launcher3.receivers.PackageReceiver;
import com.belmerix.launcher3.resource.Resource;
import com.belmerix.launcher3.resource.Status;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.DialogHelper;
import com.belmerix.launcher3.util.IconLoader;
import com.belmerix.launcher3.view.GridEdgeSpacingItemDecoration;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemesFragment extends PersonalizeFragment
{
	private ThemeManager themeManager;
	private ThemesViewModel viewModel;
	private ThemesAdapter adapter;

	/**
	 * Install and uninstall events rebuild the list, which keeps the installed section and the
	 * filtering of recommendations current.
	 */
	private PackageReceiver packageReceiver = new PackageReceiver()
	{
		@Override
		protected void onPackageAdded(String packageName)
		{
			Logger.debug("onPackageAdded: packageName = [" + packageName + "]");
			observeThemes();
		}

		@Override
		protected void onPackageRemoved(String packageName)
		{
			Logger.debug("onPackageRemoved: packageName = [" + packageName + "]");
			observeThemes();
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		themeManager = ThemeManager.getInstance(activity);
		viewModel = ViewModelProviders.of(activity).get(ThemesViewModel.class);
		adapter = new ThemesAdapter(activity, new ThemesAdapter.ThemeActionListener()
		{
			@Override
			public void onClearThemeClick()
			{
				// clearCurrentTheme is passed to the dialog as its action, so the reset runs only
				// from that dialog.
				DialogHelper.createConfirmDialog(activity, null, "Reset device wallpaper and icon pack to factory defaults?", this::clearCurrentTheme).show();
			}

			private void clearCurrentTheme()
			{
				// Runs on the calling thread. It resets the icon pack, clears the wallpaper,
				// resets two stored settings and then drops the reset card.
				final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "Clearing theme", true);
				boolean cleared = false;
				try
				{
					IconLoader.resetIconPack(activity, null, false);
					WallpaperManager wm = (WallpaperManager) activity.getSystemService(activity.WALLPAPER_SERVICE);
					// From API 24 the flags clear both the home and lock wallpapers; earlier
					// versions have only clear().
					if (Build.VERSION.SDK_INT >= 24)
					{
						wm.clear(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
					}
					else
					{
						wm.clear();
					}
					settings.putInt("sb_background_color", Color.WHITE);
					settings.putInt("sb_background_alpha", 255);
					// Position 0 is where onThemesChanged always places the ClearThemeItem, so the
					// card disappears after a reset until the list is rebuilt. If anything above
					// throws, cleared stays false.
					adapter.removeItem(0);
					cleared = true;
				}
				catch (Exception ex)
				{
					Logger.error("onClearCurrentTheme: error clearing device wallpaper, %s", ex.getMessage());
				}
				finally
				{
					// The finally block always schedules the dismissal, so the progress dialog
					// closes on success and on error. It stays up about 2000 ms before the toast
					// appears.
					final String message = cleared ? "Successfully set theme to system default" : "Error setting theme to system default";
					new Handler().postDelayed(() -> showClearResult(progressDialog, message), 2000);
				}
			}

			private void showClearResult(ProgressDialog progressDialog, String message)
			{
				progressDialog.dismiss();
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onInstalledThemeClick(InstalledTheme theme)
			{
				try
				{
					ResolveInfo r = theme.getResolveInfo();
					String packageName = r.activityInfo.packageName;
                    // Opens the detail screen by package name; any exception shows a generic error
                    // toast.
                    ThemeInfoActivity.start(getActivity(), packageName);
				}
				catch (Exception e)
				{
					Toast.makeText(getActivity(), R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public boolean onUninstallClick(InstalledTheme theme)
			{
				try
				{
					ResolveInfo r = theme.getResolveInfo();
					Uri uri = Uri.fromParts("package", r.activityInfo.packageName, null);
					Intent i = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
					startActivity(i);
				}
				catch (Exception e)
				{
					Toast.makeText(getActivity(), R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
				}
				// Returns true even when starting the uninstall failed, so the popup always treats
				// the entry as handled.
				return true;
			}

			@Override
			public void onMarketItemClick(RecommendedTheme item)
			{
				String packageName = item.getPackageName();
				try
				{
					Uri uri = Uri.parse("market://details?id=" + packageName);
					// First targets the Play Store app by limiting the intent to its package; if
					// no activity matches, it opens the web page with no package restriction.
					startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage("com.android.vending"));
				}
				catch (ActivityNotFoundException ex)
				{
					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			}
		});
		// Registered only after the adapter exists, because the receiver's callbacks rebuild the
		// adapter's items.
		packageReceiver.register(getActivity());
		observeThemes();
	}

	@Override
	public void onDestroy()
	{
		packageReceiver.unregister(getActivity());
		super.onDestroy();
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager()
	{
		// Two columns; the adapter's lookup decides how many each row type takes.
		GridLayoutManager glm = new GridLayoutManager(activity, 2);
		glm.setSpanSizeLookup(adapter.createSpanSizeLookup(glm.getSpanCount()));
		return glm;
	}

	@Override
	protected RecyclerView.Adapter createAdapter()
	{
		return adapter;
	}

	@Override
	protected String getTitle(Context context)
	{
		return context.getString(R.string.themes);
	}

	@Override
	protected void configureView(RecyclerView rv)
	{
		// Adds 4dp of padding at top and bottom; with clipToPadding off, items scroll through the
		// padding instead of being cut at it.
		int paddingTop = Utilities.pxFromDp(4);
		rv.setPadding(0, paddingTop, 0, paddingTop);
		rv.setClipToPadding(false);
	}

	@Override
	protected void addDecorations(RecyclerView rv)
	{
		rv.addItemDecoration(new GridEdgeSpacingItemDecoration(Utilities.pxFromDp(8)));
	}

	private void observeThemes()
	{
		// Observes with the fragment as lifecycle owner, so results arrive only while it is
		// active.
		viewModel.getThemes().observe(this, response -> onThemesChanged(response));
	}

	private void onThemesChanged(Resource<List<RecommendedTheme>> response)
	{
		// A null or unsuccessful response leaves the current list unchanged.
		if (response != null && Status.SUCCESS == response.status)
		{
			List<InstalledTheme> installedThemes = themeManager.getInstalledThemes();
			List<RecommendedTheme> recommendedThemes;

			List<RecommendedTheme> data = response.data;
			if (data != null)
			{
				// Walks backwards so removing index i never shifts an entry not yet visited. This
				// drops recommendations already installed and changes response.data in place.
				for (int i = data.size() - 1; i >= 0; i--)
				{
					RecommendedTheme app = data.get(i);
					if (PackageUtils.isAppInstalled(activity.getPackageManager(), app.getPackageName()))
					{
						data.remove(i);
					}
				}
				// Keys by theme id, so of several entries with one id only the last kept; the
				// map's order is lost, but the list is sorted below.
				Map<Integer, RecommendedTheme> map = new HashMap<>();
				for (RecommendedTheme app : data)
				{
					map.put(app.getThemeId(), app);
				}
				recommendedThemes = new ArrayList<>(map.values());
			}
			else
			{
				recommendedThemes = new ArrayList<>();
			}

			// Order is the reset card, then a heading and installed themes if any, then a heading
			// and recommendations if any. For example, 3 installed and 0 recommended gives 5
			// items: card, heading and 3 themes.
			List<ThemesAdapter.ThemeListItem> items = new ArrayList<>();
			items.add(adapter.new ClearThemeItem());
			if (installedThemes.size() > 0)
			{
				// Sorts by InstalledTheme's own ordering.
				Collections.sort(installedThemes);
				items.add(adapter.new SectionTitleItem(getString(R.string.installed_themes)));
				for (InstalledTheme item : installedThemes)
				{
					items.add(adapter.new InstalledThemeItem(item));
				}
			}
			if (recommendedThemes.size() > 0)
			{
				Collections.sort(recommendedThemes);
				items.add(adapter.new SectionTitleItem(getString(R.string.recommended_themes)));
				for (RecommendedTheme item : recommendedThemes)
				{
					items.add(adapter.new RecommendedThemeItem(item));
				}
			}
			adapter.setItems(items);
		}
	}
}
