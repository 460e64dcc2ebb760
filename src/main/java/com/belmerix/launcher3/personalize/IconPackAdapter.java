/*
 * Shows the icon pack picker as a list of four kinds of row: section titles, the pack in use,
 * installed packs and recommended store packs. Each row is a PackItem whose fixed view type (0 to
 * 3) picks the holder that createViewHolder inflates. bindViewHolder then binds each holder using
 * the shared PackageManager for icons and labels. Taps are not acted on here but forwarded to the
 * PackActionListener given at construction; when it is null, every tap does nothing.
 * createSpanSizeLookup lets a grid give titles and the current pack a whole row.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.network.ImageLoader;
import com.belmerix.launcher3.personalize.icons.store.StoreApp;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;

class IconPackAdapter extends BaseRecyclerAdapter {

	private final PackageManager packageManager;
	private final PackActionListener listener;

	IconPackAdapter(Context context, PackActionListener listener) {
		// The adapter starts with no rows; the owner supplies them later through the inherited
		// setItems.
		super(context, null);
		packageManager = context.getPackageManager();
		this.listener = listener;
	}

	@NonNull
	public BaseViewHolder createViewHolder(LayoutInflater inflater,
			@NonNull ViewGroup parent, int viewType) {
		// These numbers must match the view types set by the PackItem subclasses: 0 title, 1
		// current pack, 2 installed, 3 recommended. Any other value throws, so a new row kind
		// needs a case here as well.
		switch (viewType) {
		case 0:
			return new SectionTitleViewHolder(inflater.inflate(
					R.layout.market_item_section_title, parent, false));
		case 1:
			return new CurrentPackViewHolder(inflater.inflate(
					R.layout.market_item_icon_pack_current, parent, false));
		case 2:
			return new InstalledPackViewHolder(inflater.inflate(
					R.layout.market_item_icon_pack_installed, parent, false));
		case 3:
			return new RecommendedPackViewHolder(inflater.inflate(
					R.layout.market_item_icon_pack_recommended, parent, false));
		default:
			throw new IllegalArgumentException("Unrecognized view type, "
					+ viewType);
		}
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent,
			int viewType) {
		return createViewHolder(inflater, parent, viewType);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int position) {
		// The casts rely on every item being a PackItem and every holder coming from
		// createViewHolder; anything else throws ClassCastException.
		bindViewHolder((BaseViewHolder) holder,
				(PackItem) item,
				position);
	}

	@SuppressWarnings("unchecked")
	protected void bindViewHolder(BaseViewHolder viewHolder, PackItem item,
			int position) {
		// Holder and item come from the same view type at the same position, so each cast below
		// matches. A holder of no listed class is left unbound.
		if (viewHolder instanceof SectionTitleViewHolder) {
			((SectionTitleViewHolder) viewHolder).bind(
					(SectionTitleItem) item, packageManager);
		} else if (viewHolder instanceof CurrentPackViewHolder) {
			((CurrentPackViewHolder) viewHolder).bind((CurrentPackItem) item,
					packageManager);
		} else if (viewHolder instanceof InstalledPackViewHolder) {
			((InstalledPackViewHolder) viewHolder).bind(
					(InstalledPackItem) item, packageManager);
		} else if (viewHolder instanceof RecommendedPackViewHolder) {
			((RecommendedPackViewHolder) viewHolder).bind(
					(RecommendedPackItem) item, packageManager);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return ((PackItem) getItem(position)).viewType;
	}

	/**
	 * With spanCount 2, a title or the current pack gets span 2 and fills its row. Installed and
	 * recommended packs get span 1 each, so they sit two per row.
	 */
	GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int spanCount) {
		return new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				int viewType = getItemViewType(position);
				switch (viewType) {
				case 0:
				case 1:
					return spanCount;
				default:
					return 1;
				}
			}
		};
	}

	/**
	 * Base row model; the view type fixed here drives both holder choice and span size. The row
	 * classes are inner classes, so callers create them as adapter.new on an existing adapter.
	 */
	abstract class PackItem {

		private final int viewType;

		PackItem(int viewType) {
			this.viewType = viewType;
		}
	}

	class SectionTitleItem extends PackItem {

		private final String title;

		SectionTitleItem(String title) {
			super(0);
			this.title = title;
		}
	}

	class CurrentPackItem extends PackItem {

		private final ResolveInfo resolveInfo;

		CurrentPackItem(ResolveInfo resolveInfo) {
			super(1);
			this.resolveInfo = resolveInfo;
		}
	}

	class InstalledPackItem extends PackItem {

		private final ResolveInfo resolveInfo;

		InstalledPackItem(ResolveInfo resolveInfo) {
			super(2);
			this.resolveInfo = resolveInfo;
		}
	}

	class RecommendedPackItem extends PackItem {

		private final StoreApp pack;

		RecommendedPackItem(StoreApp pack) {
			super(3);
			this.pack = pack;
		}
	}

	abstract class BaseViewHolder<T extends PackItem> extends
			RecyclerView.ViewHolder {

		BaseViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}

	class SectionTitleViewHolder extends
			BaseViewHolder<SectionTitleItem> {

		private final TextView title;

		SectionTitleViewHolder(@NonNull View itemView) {
			super(itemView);
			title = itemView.findViewById(android.R.id.title);
		}

		void bind(SectionTitleItem item, PackageManager pm) {
			title.setText(item.title);
		}
	}

	class CurrentPackViewHolder extends
			BaseViewHolder<CurrentPackItem> {

		private final ImageView icon;
		private final TextView title;
		private final TextView subtitle;
		private final View deleteButton;

		CurrentPackViewHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(android.R.id.icon);
			title = itemView.findViewById(android.R.id.text1);
			subtitle = itemView.findViewById(android.R.id.text2);
			deleteButton = itemView.findViewById(R.id.delete);
		}

		/**
		 * A null ResolveInfo means no pack is chosen, so the row shows the default icon and title
		 * and hides the subtitle and delete button. The icon's click listener is also cleared,
		 * because reused holders would otherwise keep the previous pack's handler.
		 */
		void bind(CurrentPackItem item, PackageManager pm) {
			ResolveInfo resolveInfo = item.resolveInfo;
			if (resolveInfo != null) {
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				String packageName = activityInfo.packageName;

				icon.setImageDrawable(activityInfo.loadIcon(pm));
				// The package name is captured on each bind, so a recycled holder previews the
				// pack it now shows.
				icon.setOnClickListener(v -> onIconClicked(packageName, v));
				title.setText(activityInfo.loadLabel(pm));
				subtitle.setText(packageName);
				subtitle.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(v -> onDeleteClicked(v));
			} else {
				icon.setImageResource(R.mipmap.ic_launcher_default_package);
				icon.setOnClickListener(null);
				title.setText(R.string.system_default_title);
				subtitle.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			}
		}

		private void onIconClicked(String packageName, View view) {
			if (listener != null) {
				listener.previewPack(packageName);
			}
		}

		private void onDeleteClicked(View view) {
			if (listener != null) {
				// Passing null to selectPack asks for the current pack to be cleared rather than a
				// new one chosen.
				listener.selectPack(null);
			}
		}
	}

	class InstalledPackViewHolder extends
			BaseViewHolder<InstalledPackItem> {

		private final ImageView icon;
		private final ImageView moreButton;
		private final TextView title;
		private final TextView subtitle;

		InstalledPackViewHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(android.R.id.icon);
			moreButton = itemView.findViewById(R.id.more);
			title = itemView.findViewById(android.R.id.text1);
			subtitle = itemView.findViewById(android.R.id.text2);
		}

		void bind(InstalledPackItem item, PackageManager pm) {
			// Unlike the current pack row, this assumes a non-null ResolveInfo with activityInfo
			// set.
			ResolveInfo resolveInfo = item.resolveInfo;
			String packageName = resolveInfo.activityInfo.packageName;

			ImageLoader.with(icon)
					.load(resolveInfo.loadIcon(pm)).into(icon);
			moreButton
					.setOnClickListener(v -> showPopupMenu(packageName, v));
			title.setText(resolveInfo.loadLabel(pm));
			subtitle.setText(packageName);
			itemView.setOnClickListener(v -> onItemClicked(packageName, v));
		}

		/**
		 * Opens the overflow menu anchored on the more button, with the preview and uninstall
		 * entries from the menu resource.
		 */
		private void showPopupMenu(String packageName, View view) {
			PopupMenu popup = new PopupMenu(itemView.getContext(), moreButton,
					Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
			popup.inflate(R.menu.popup_installed_icon_pack);
			// No uninstall entry is offered for the package named by this string, which is also
			// the package of the imported R class.
			if ("com.belmerix.launcher3.theme.valentine".equals(packageName)) {
				popup.getMenu().removeItem(R.id.item_uninstall);
			}
			popup.setOnMenuItemClickListener(
					item -> onMenuItemSelected(packageName, item));
			popup.show();
		}

		private boolean onMenuItemSelected(String packageName,
				MenuItem menuItem) {
			// Returning true marks the click as handled; unknown ids return false.
			switch (menuItem.getItemId()) {
			case R.id.item_preview:
				if (listener != null) {
					listener.previewPack(packageName);
				}
				return true;
			case R.id.item_uninstall:
				if (listener != null) {
					listener.uninstallPack(packageName);
				}
				return true;
			default:
				return false;
			}
		}

		private void onItemClicked(String packageName, View view) {
			if (listener != null) {
				listener.selectPack(packageName);
			}
		}
	}

	class RecommendedPackViewHolder extends
			BaseViewHolder<RecommendedPackItem> {

		private final ImageView icon;
		private final TextView hint;
		private final TextView title;
		private final TextView subtitle;

		RecommendedPackViewHolder(@NonNull View itemView) {
			super(itemView);
			icon = itemView.findViewById(android.R.id.icon);
			hint = itemView.findViewById(android.R.id.hint);
			title = itemView.findViewById(android.R.id.text1);
			subtitle = itemView.findViewById(android.R.id.text2);
		}

		void bind(RecommendedPackItem item, PackageManager pm) {
			// The icon is a PNG in the app's assets named after the package, loaded with the
			// default package icon as placeholder. For example, packageName a.b gives
			// recommended_icon_packs/a.b.png.
			String packageName = item.pack.packageName;
            Uri uri = Uri.parse("file:///android_asset/recommended_icon_packs/" + packageName + ".png");
            ImageLoader.with(icon)
					.load(uri)
					.placeholder(R.mipmap.ic_launcher_default_package).into(icon);

			hint.setText(item.pack.price);
			hint.setVisibility(View.VISIBLE);
			title.setText(item.pack.title);
			subtitle.setText(item.pack.developer);
			subtitle.setVisibility(View.VISIBLE);
			// Tapping a recommended pack asks the listener to open it in the market, not to apply
			// it.
			itemView.setOnClickListener(v -> openPack(packageName, v));
		}

		private void openPack(String packageName, View view) {
			if (listener != null) {
				listener.openInMarket(packageName);
			}
		}
	}

	/**
	 * Receives every user action from the list. packageName is the pack's package name, or null in
	 * selectPack to clear the current pack.
	 */
	public interface PackActionListener {

		void selectPack(String packageName);

		void previewPack(String packageName);

		void openInMarket(String packageName);

		void uninstallPack(String packageName);
	}
}
