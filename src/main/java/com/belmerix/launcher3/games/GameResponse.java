/*
 * Gson model for the game list JSON: a top-level GameData array whose entries carry Title,
 * ImageURL, URL, Orientation, License and Source. GameListActivity parses responses with
 * GAME_LIST_TYPE.
 */
package com.belmerix.launcher3.games;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GameResponse {

    public static final Type GAME_LIST_TYPE = new TypeToken<GameResponse>(){}.getType();

    @SerializedName("GameData")
    public List<Game> games;

    public class Game {

        /**
         * GameListActivity uses a default Gson, so these Expose marks do not filter anything
         * there; fields are matched by their serialized names.
         */
        @Expose
        @SerializedName("Title")
        public String title;

        @Expose
        @SerializedName("ImageURL")
        public String imageUrl;

        @Expose
        @SerializedName("URL")
        public String url;

        @Expose
        @SerializedName("Orientation")
        public String orientation;

        @Expose
        @SerializedName("License")
        public String license;

        @Expose
        @SerializedName("Source")
        public String source;

    }

}
