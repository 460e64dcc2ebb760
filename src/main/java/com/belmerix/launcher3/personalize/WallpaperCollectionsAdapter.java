/*
 * Shows wallpaper collections as full-width cards followed by one attribution footer row. Models
 * carry view type 0 for a collection card and 1 for the footer, and createViewHolder inflates a
 * layout for the first and builds the footer view in code. The fragment supplies the items through
 * setItems, and taps on a card go to the CollectionClickListener.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.FontLoader;
import com.belmerix.launcher3.util.FontStyle;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;

class WallpaperCollectionsAdapter extends BaseRecyclerAdapter
{
	/**
	 * May be null; the click handler checks before calling it.
	 */
	private final CollectionClickListener listener;

	/**
	 * Base of the list models; getItemViewType reads viewType, which must be 0 or 1.
	 */
	abstract class WallpaperListItem
	{
		private final int viewType;

		WallpaperListItem(int viewType)
		{
			this.viewType = viewType;
		}
	}

	class CollectionItem extends WallpaperListItem
	{
		private final Collection collection;

		CollectionItem(Collection collection)
		{
			super(0);
			this.collection = collection;
		}
	}

	class FooterItem extends WallpaperListItem
	{
		FooterItem()
		{
			super(1);
		}
	}

	abstract class WallpaperViewHolder<T extends WallpaperListItem> extends RecyclerView.ViewHolder
	{
		WallpaperViewHolder(@NonNull View itemView)
		{
			super(itemView);
		}
	}

	class WallpaperCollectionHolder extends WallpaperViewHolder<CollectionItem>
	{
		private final ImageView imageView;
		private final TextView titleView;
		private final TextView countView;

		WallpaperCollectionHolder(@NonNull View itemView)
		{
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.collection_image);
			titleView = (TextView) itemView.findViewById(R.id.collection_title);
			countView = (TextView) itemView.findViewById(R.id.collection_count);
		}

		/**
		 * Loads the cover's regular-size image URL asynchronously, so coverPhoto and its urls must
		 * be present. The count reads, for example, "42 Photos" for 42. The click listener is
		 * reset on each bind because holders are recycled.
		 */
		void bind(CollectionItem item)
		{
			Collection c = item.collection;
			ImageLoader2.load(imageView).url(c.coverPhoto.urls.regular).into(imageView);
			titleView.setText(c.title);
			countView.setText(String.format("%s Photos", c.totalPhotos));
			itemView.setOnClickListener(v -> onItemClick(c, v));
		}

		private void onItemClick(Collection c, View v)
		{
			if (listener != null) listener.onCollectionClick(c);
		}
	}

	/**
	 * Has no data to bind; bindViewHolder skips it.
	 */
	class FooterHolder extends WallpaperViewHolder<FooterItem>
	{
		FooterHolder(@NonNull View itemView)
		{
			super(itemView);
		}
	}

	interface CollectionClickListener
	{
		void onCollectionClick(Collection c);
	}

	/**
	 * Passes null as the base class's second argument; items come later from the fragment.
	 */
	WallpaperCollectionsAdapter(Context context, CollectionClickListener listener)
	{
		super(context, null);
		this.listener = listener;
	}

	@NonNull
	@Override
	public WallpaperViewHolder onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType)
	{
		return createViewHolder(inflater, parent, viewType);
	}

	@NonNull
	public WallpaperViewHolder createViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			case 0:
			{
				View v = inflater.inflate(R.layout.market_item_wallpaper, parent, false);
				return new WallpaperCollectionHolder(v);
			}
			case 1:
			{
				// The footer has no layout resource; its view is built in createFooterView.
				return new FooterHolder(createFooterView(parent.getContext()));
			}
			default:
				throw new IllegalArgumentException("Unrecognized view type, " + viewType);
		}
	}

	@Override
	protected void onBindItem(RecyclerView.ViewHolder holder, Object model, int position)
	{
		bindViewHolder((WallpaperViewHolder) holder, (WallpaperListItem) model, position);
	}

	protected void bindViewHolder(WallpaperViewHolder holder, WallpaperListItem model, int position)
	{
		// Only collection cards are bound; the footer's content is fixed when it is created.
		if (holder instanceof WallpaperCollectionHolder)
		{
			WallpaperCollectionHolder viewHolder = (WallpaperCollectionHolder) holder;
			viewHolder.bind((CollectionItem) model);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		return ((WallpaperListItem) getItem(position)).viewType;
	}

	/**
	 * Builds a full-width, centered attribution label: white semibold 16sp text on a dark
	 * background, with 16dp padding at the sides and 24dp above and below.
	 */
	private View createFooterView(Context context)
	{
		TextView view = new TextView(context);
		view.setBackgroundColor(Color.parseColor("#FF424243"));
		view.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int px16 = Utilities.pxFromDp(16);
		int px24 = Utilities.pxFromDp(24);
		view.setPadding(px16, px24, px16, px24);
		view.setGravity(Gravity.CENTER);
		view.setText(context.getString(R.string.powered_by_unsplash));
		view.setTextColor(Color.WHITE);
		view.setTypeface(FontLoader.getInstance(context).getTypeface(FontStyle.CUSTOM_SEMIBOLD));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return view;
	}
}
