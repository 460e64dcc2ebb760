/*
 * Builds the themes list shown in a grid: a reset-theme card, section headings, installed-theme
 * rows and recommended store entries. Each model carries an integer view type from 0 to 3.
 * getItemViewType returns it, createViewHolder uses it to pick a layout and holder, and the span
 * lookup uses it to make types 0 and 1 fill a whole row. bindViewHolder picks the bind call by
 * holder class and casts the model to the matching item type, so a model and its holder must
 * agree. Clicks go to the ThemeActionListener given at construction.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;

class ThemesAdapter extends BaseRecyclerAdapter
{
	/**
	 * Taken from the constructor's context and used to load installed-theme icons; the pm argument
	 * handed to each bind is this same object.
	 */
	private final PackageManager packageManager;
	/**
	 * May be null; every click handler checks it before calling, so a null listener makes clicks
	 * do nothing.
	 */
	private final ThemeActionListener actionListener;

	/**
	 * Base of all list models. viewType must be one of the cases in createViewHolder, or creating
	 * the holder throws.
	 */
	abstract class ThemeListItem
	{
		private final int viewType;

		public ThemeListItem(int viewType)
		{
			this.viewType = viewType;
		}
	}

	/**
	 * Reset card, view type 0; carries no data and spans the full grid row.
	 */
	class ClearThemeItem extends ThemeListItem
	{
		ClearThemeItem()
		{
			super(0);
		}
	}

	/**
	 * Heading row, view type 1; spans the full grid row.
	 */
	class SectionTitleItem extends ThemeListItem
	{
		private final String title;

		SectionTitleItem(String title)
		{
			super(1);
			this.title = title;
		}
	}

	/**
	 * Installed theme, view type 2; takes one grid cell.
	 */
	class InstalledThemeItem extends ThemeListItem
	{
		private final InstalledTheme theme;

		InstalledThemeItem(InstalledTheme theme)
		{
			super(2);
			this.theme = theme;
		}
	}

	/**
	 * Store recommendation, view type 3; takes one grid cell.
	 */
	class RecommendedThemeItem extends ThemeListItem
	{
		private final RecommendedTheme app;

		RecommendedThemeItem(RecommendedTheme app)
		{
			super(3);
			this.app = app;
		}
	}

	public interface ThemeActionListener
	{
		void onClearThemeClick();
		void onInstalledThemeClick(InstalledTheme item);
		boolean onUninstallClick(InstalledTheme item);
		void onMarketItemClick(RecommendedTheme item);
	}

	/**
	 * The type parameter only records which item a holder expects; the cast in bindViewHolder is
	 * what enforces it.
	 */
	abstract class ThemeViewHolder<T extends ThemeListItem> extends RecyclerView.ViewHolder
	{
		ThemeViewHolder(@NonNull View itemView)
		{
			super(itemView);
		}
	}

	class ClearThemeHolder extends ThemeViewHolder<ClearThemeItem>
	{
		private final View okButton;

		ClearThemeHolder(@NonNull View itemView)
		{
			super(itemView);
			okButton = itemView.findViewById(R.id.button_ok);
		}

		/**
		 * The listener is set again on each bind because holders are recycled; item and pm are not
		 * read.
		 */
		void bind(ClearThemeItem item, PackageManager pm)
		{
			okButton.setOnClickListener(v -> onOkClick(v));
		}

		private void onOkClick(View v)
		{
			if (actionListener != null) actionListener.onClearThemeClick();
		}
	}

	class SectionTitleHolder extends ThemeViewHolder<SectionTitleItem>
	{
		private final TextView titleView;

		SectionTitleHolder(@NonNull View itemView)
		{
			super(itemView);
			titleView = (TextView) itemView.findViewById(android.R.id.title);
		}

		void bind(SectionTitleItem item, PackageManager pm)
		{
			titleView.setText(item.title);
		}
	}

	class InstalledThemeHolder extends ThemeViewHolder<InstalledThemeItem>
	{
		private final ImageView moreButton;
		private final ImageView iconView;
		private final TextView titleView;
		private final TextView subtitleView;

		InstalledThemeHolder(@NonNull View itemView)
		{
			super(itemView);
			moreButton = (ImageView) itemView.findViewById(R.id.more);
			iconView = (ImageView) itemView.findViewById(android.R.id.icon);
			titleView = (TextView) itemView.findViewById(android.R.id.text1);
			subtitleView = (TextView) itemView.findViewById(android.R.id.text2);
		}

		/**
		 * Shows the theme's name and icon; the subtitle falls back to the package name when
		 * getInfo is null or empty, so info "" with package "a.b" shows "a.b". Tapping the row
		 * goes to onInstalledThemeClick.
		 */
		void bind(InstalledThemeItem item, PackageManager pm)
		{
			InstalledTheme theme = item.theme;
			String title = theme.getName();
			String subtitle = theme.getInfo();
			ResolveInfo r = theme.getResolveInfo();
			String packageName = r.activityInfo.packageName;
			// The overflow (uninstall) button is hidden for the entry whose package is
			// com.belmerix.launcher3.theme.valentine, the package of the R class used here. That entry
			// offers no uninstall from this list.
			moreButton.setVisibility("com.belmerix.launcher3.theme.valentine".equals(packageName) ? View.GONE : View.VISIBLE);
			moreButton.setOnClickListener(v -> showOverflowMenu(theme, v));
			iconView.setImageDrawable(r.loadIcon(packageManager));
			titleView.setText(title);
			subtitleView.setText(TextUtils.isEmpty(subtitle) ? packageName : subtitle);
			itemView.setOnClickListener(v -> onItemClick(theme, v));
		}

		/**
		 * Anchors a popup to the overflow button with the platform overflow menu style; the
		 * inflated menu supplies the uninstall entry handled in onMenuItemClick.
		 */
		private void showOverflowMenu(InstalledTheme theme, View v)
		{
			PopupMenu pm = new PopupMenu(itemView.getContext(), moreButton,
					Gravity.NO_GRAVITY, android.R.attr.actionOverflowMenuStyle, 0);
			pm.inflate(R.menu.popup_installed_theme);
			pm.setOnMenuItemClickListener(item -> onMenuItemClick(theme, item));
			pm.show();
		}

		/**
		 * For the uninstall entry, returns the listener's result so the popup treats the click as
		 * handled; any other entry, or a null listener, returns false.
		 */
		private boolean onMenuItemClick(InstalledTheme theme, MenuItem item)
		{
			if (item.getItemId() == R.id.item_uninstall && actionListener != null)
			{
				return actionListener.onUninstallClick(theme);
			}
			return false;
		}

		private void onItemClick(InstalledTheme theme, View v)
		{
			if (actionListener != null) actionListener.onInstalledThemeClick(theme);
		}
	}

	class RecommendedThemeHolder extends ThemeViewHolder<RecommendedThemeItem>
	{
		private final ImageView iconView;
		private final TextView categoryView;
		private final TextView titleView;
		private final TextView subtitleView;

		RecommendedThemeHolder(View itemView)
		{
			super(itemView);
			iconView = (ImageView) itemView.findViewById(android.R.id.icon);
			categoryView = (TextView) itemView.findViewById(android.R.id.hint);
			titleView = (TextView) itemView.findViewById(android.R.id.text1);
			subtitleView = (TextView) itemView.findViewById(android.R.id.text2);
		}

		/**
		 * Loads the icon from its URL through ImageLoader2 and puts the price in the category
		 * view. The category and subtitle views are made visible on every bind, so a recycled view
		 * never keeps an earlier visibility.
		 */
		void bind(RecommendedThemeItem item, PackageManager pm)
		{
			RecommendedTheme app = item.app;
			ImageLoader2.load(iconView).url(app.getIconUrl()).into(iconView);
			categoryView.setText(app.getPrice());
			categoryView.setVisibility(View.VISIBLE);
			titleView.setText(app.getAppTitle());
			subtitleView.setText(app.getDeveloper());
			subtitleView.setVisibility(View.VISIBLE);
			itemView.setOnClickListener(v -> onItemClick(app, v));
		}

		private void onItemClick(RecommendedTheme app, View v)
		{
			if (actionListener != null) actionListener.onMarketItemClick(app);
		}
	}

	/**
	 * Passes null as the base class's second argument; the list starts empty until the fragment
	 * calls setItems.
	 */
	ThemesAdapter(Context context, ThemeActionListener actionListener)
	{
		super(context, null);
		packageManager = context.getPackageManager();
		this.actionListener = actionListener;
	}

	@NonNull
	@Override
	public ThemeViewHolder onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType)
	{
		// Delegates so holder creation can also be called directly by type.
		return createViewHolder(inflater, parent, viewType);
	}

	@NonNull
	public ThemeViewHolder createViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType)
	{
		// Each type maps to its own layout and holder: 0 reset card, 1 heading, 2 installed theme,
		// 3 recommended theme.
		switch (viewType)
		{
			case 0:
			{
				View v = inflater.inflate(R.layout.market_item_clear_theme, parent, false);
				return new ClearThemeHolder(v);
			}
			case 1:
			{
				View v = inflater.inflate(R.layout.market_item_section_title, parent, false);
				return new SectionTitleHolder(v);
			}
			case 2:
			{
				View v = inflater.inflate(R.layout.market_item_theme_installed, parent, false);
				return new InstalledThemeHolder(v);
			}
			case 3:
			{
				View v = inflater.inflate(R.layout.market_item_theme_recommended, parent, false);
				return new RecommendedThemeHolder(v);
			}
			default:
				// Any type outside 0 to 3 fails here rather than producing an unbound row.
				throw new IllegalArgumentException("Unrecognized view type, " + viewType);
		}
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, Object model, int position)
	{
		// Assumes every model given to this adapter is a ThemeListItem; any other object throws
		// ClassCastException.
		bindViewHolder((ThemeViewHolder) holder, (ThemeListItem) model, position);
	}

	protected void bindViewHolder(ThemeViewHolder holder, ThemeListItem model, int position)
	{
		// Chooses by holder class. The model cast then throws if the item at this position differs
		// from the type the holder was made for. A holder of any other class is left unbound.
		if (holder instanceof ClearThemeHolder)
		{
			ClearThemeHolder viewHolder = (ClearThemeHolder) holder;
			viewHolder.bind((ClearThemeItem) model, packageManager);
		}
		else if (holder instanceof SectionTitleHolder)
		{
			SectionTitleHolder viewHolder = (SectionTitleHolder) holder;
			viewHolder.bind((SectionTitleItem) model, packageManager);
		}
		else if (holder instanceof InstalledThemeHolder)
		{
			InstalledThemeHolder viewHolder = (InstalledThemeHolder) holder;
			viewHolder.bind((InstalledThemeItem) model, packageManager);
		}
		else if (holder instanceof RecommendedThemeHolder)
		{
			RecommendedThemeHolder viewHolder = (RecommendedThemeHolder) holder;
			viewHolder.bind((RecommendedThemeItem) model, packageManager);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// Reads the type straight from the item, so it always agrees with the holder
		// createViewHolder makes for that position.
		return ((ThemeListItem) getItem(position)).viewType;
	}

	/**
	 * Gives types 0 and 1 all spanCount columns and every other type one column. With the
	 * fragment's 2 columns, a heading fills a row and themes sit two to a row.
	 */
	GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int spanCount)
	{
		return new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				int viewType = getItemViewType(position);
				switch (viewType)
				{
					case 0: //Clear theme
					case 1: //Section title
						return spanCount;
					default:
						return 1;
				}
			}
		};
	}
}
