/*
 * Adds two more cards to the base feed adapter, lucky numbers and magic ball, on view types 101
 * and 102. For every other type it defers to the base class for creating and binding holders.
 */
package com.belmerix.launcher3.custom.feed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.adapter.LuckyNumbersAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.LuckyNumbersViewHolder;
import com.belmerix.launcher3.custom.feed.adapter.MagicBallAdapterItem;
import com.belmerix.launcher3.custom.feed.adapter.MagicBallViewHolder;
import com.belmerix.launcher3.theme.valentine.R;

public class ExtendedFeedAdapter extends BaseFeedAdapter {
    public ExtendedFeedAdapter(Context context, FeedActionListener host) {
        super(context, host);
    }

    @NonNull
    @Override
    public FeedViewHolder createFeedViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only these two numbers are handled here. Every other type goes to the base switch, which
        // throws for a type it does not know.
        if (viewType == 101) {
            return new LuckyNumbersViewHolder(inflater.inflate(R.layout.cc_item_lucky_numbers, parent, false));
        } else if (viewType == 102) {
            return new MagicBallViewHolder(inflater.inflate(R.layout.cc_item_magic_ball, parent, false));
        } else {
            return super.createFeedViewHolder(parent, viewType);
        }
    }

    @Override
    public void bindViewHolder(@NonNull FeedViewHolder holder, int position) {
        AdapterItem item = items.get(position);

        // These holders only receive the accent colour. The base class's checks match neither item
        // class, so the super call that follows binds nothing more for them.
        if (item instanceof LuckyNumbersAdapterItem) {
            ((LuckyNumbersViewHolder) holder).applyTint(tint);
        } else if (item instanceof MagicBallAdapterItem) {
            ((MagicBallViewHolder) holder).applyTint(tint);
        }

        // Called for every row, so the base card types keep their normal binding.
        super.bindViewHolder(holder, position);
    }
}
