/*
 * Binds a games card. It tints the title, subtitle, refresh icon and view-all button, and wires
 * the title and view-all button to open the game list and the refresh icon to the listener. It
 * shows three randomly picked games as images that each open the game screen. The pick is made
 * anew on every bind from a copy of the list, so rebinding the same data can show a different
 * trio. With fewer than three games, the image slots are emptied and made unclickable.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter.FeedViewHolder;
import com.belmerix.launcher3.games.GameActivity;
import com.belmerix.launcher3.games.GameListActivity;
import com.belmerix.launcher3.games.GameResponse.Game;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.theme.valentine.R;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameViewHolder extends FeedViewHolder {

    /**
     * The context comes from the item view once, here, and is used both to load images and to
     * start activities.
     */
    private final Context context;
    private final TextView titleText;
    private final ImageView refreshButton;
    private final Button viewAllButton;
    private final ImageView gameImage0;
    private final ImageView gameImage1;
    private final ImageView gameImage2;

    public GameViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.titleText = itemView.findViewById(R.id.title_text);
        this.refreshButton = itemView.findViewById(R.id.button_refresh);
        this.viewAllButton = itemView.findViewById(R.id.view_all_button);
        this.gameImage0 = itemView.findViewById(R.id.game_background_0);
        this.gameImage1 = itemView.findViewById(R.id.game_background_1);
        this.gameImage2 = itemView.findViewById(R.id.game_background_2);
    }

    public void bindTo(FeedActionListener listener, List<Game> games, int tint) {
        // One intent tagged "from" = "feed" is shared by the title and view-all handlers, which
        // start it unchanged.
        Intent gameListIntent = new Intent(context, GameListActivity.class);
        gameListIntent.putExtra("from", "feed");
        titleText.setOnClickListener(v -> openGameListFromTitle(gameListIntent, v));
        // Refresh is passed to the listener and does not reshuffle the games here by itself.
        refreshButton.setOnClickListener(v -> onRefreshClick(listener, v));
        viewAllButton.setOnClickListener(v -> openGameList(gameListIntent, v));
        ((TextView)itemView.findViewById(R.id.title_text)).setTextColor(tint);
        ((TextView)itemView.findViewById(R.id.subtitle_text)).setTextColor(tint);
        Drawable d = itemView.getResources().getDrawable(R.drawable.rounded_game_button);
        d.setTint(tint);
        itemView.findViewById(R.id.view_all_button).setBackground(d);
        refreshButton.setImageTintList(ColorStateList.valueOf(tint));
        Logger.d("bindTo: games list: %s", games.toString());
        // games must be non-null, since its toString and size are read without a check.
        int gsize = games.size();
        // With fewer than three games, the three images and their click handlers are cleared.
        if (gsize >= 3) {
            // A single game intent is shared by all three image handlers. Each handler overwrites
            // the same five extras before starting it, so a click never carries the game from an
            // earlier click.
            Intent gameIntent = new Intent(context, GameActivity.class);
            gameIntent.putExtra("from", "feed");
            // pick three distinct random games, removing each pick from a copy of the list
            List<Game> gameList = new ArrayList<>();
            List<Game> pool = new ArrayList<>(games);
            Random rand = new Random();
            for (int i = 0; i < 3; i++) {
                // Example with five games: nextInt(5) may return 3, so that game is taken and
                // removed. nextInt(4) and then nextInt(3) choose among the rest, so the three
                // picks are always different elements.
                int num = rand.nextInt(pool.size());
                gameList.add(pool.get(num));
                // Only the copy shrinks; the item's list keeps all its games for the next bind.
                pool.remove(num);
            }
            // Each pick is held in its own local so that the matching click handler keeps that
            // exact game.
            Game first = gameList.get(0);
            // The image for the game's imageUrl is loaded into the first slot through ImageLoader2
            // with the holder's context.
            ImageLoader2.with(context).load(first.imageUrl).into(gameImage0);
            gameImage0.setOnClickListener(v -> openFirstGame(gameIntent, first, v));
            Game second = gameList.get(1);
            ImageLoader2.with(context).load(second.imageUrl).into(gameImage1);
            gameImage1.setOnClickListener(v -> openSecondGame(gameIntent, second, v));
            Game third = gameList.get(2);
            ImageLoader2.with(context).load(third.imageUrl).into(gameImage2);
            gameImage2.setOnClickListener(v -> openThirdGame(gameIntent, third, v));
        } else {
            // Clearing both the image and the handler stops a recycled holder from showing or
            // opening games from an earlier bind.
            gameImage0.setImageDrawable(null);
            gameImage0.setOnClickListener(null);
            gameImage1.setImageDrawable(null);
            gameImage1.setOnClickListener(null);
            gameImage2.setImageDrawable(null);
            gameImage2.setOnClickListener(null);
        }
    }

    /**
     * The title click does the same thing as the view-all button: it starts the shared game list
     * intent.
     */
    private void openGameListFromTitle(Intent gameListIntent, View v) {
        context.startActivity(gameListIntent);
    }

    private static void onRefreshClick(FeedActionListener listener, View view) {
        // With a null listener, a refresh tap does nothing.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void openGameList(Intent gameListIntent, View v) {
        context.startActivity(gameListIntent);
    }

    /**
     * All five extras are written before each start because the intent object is shared with the
     * other two slots.
     */
    private void openFirstGame(Intent gameIntent, Game game, View v) {
        gameIntent.putExtra("title", game.title);
        gameIntent.putExtra("url", game.url);
        gameIntent.putExtra("orientation", game.orientation);
        gameIntent.putExtra("source", game.source);
        gameIntent.putExtra("license", game.license);
        context.startActivity(gameIntent);
    }

    /**
     * Same steps as the first slot, applied to the game captured for the second image.
     */
    private void openSecondGame(Intent gameIntent, Game game, View v) {
        gameIntent.putExtra("title", game.title);
        gameIntent.putExtra("url", game.url);
        gameIntent.putExtra("orientation", game.orientation);
        gameIntent.putExtra("source", game.source);
        gameIntent.putExtra("license", game.license);
        context.startActivity(gameIntent);
    }

    /**
     * Same steps as the first slot, applied to the game captured for the third image.
     */
    private void openThirdGame(Intent gameIntent, Game game, View v) {
        gameIntent.putExtra("title", game.title);
        gameIntent.putExtra("url", game.url);
        gameIntent.putExtra("orientation", game.orientation);
        gameIntent.putExtra("source", game.source);
        gameIntent.putExtra("license", game.license);
        context.startActivity(gameIntent);
    }

    @Override
    public void unbind() {
        // nothing to do here
    }

}
