/*
 * Gson target for the sponsored response, whose articles list stays null when the JSON has no
 * "articles" key.
 */
package com.belmerix.browser.lib.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeResponse
{
    @SerializedName("articles")
    private List<HomeContentArticle> articles;

    public List<HomeContentArticle> getArticles()
    {
        return articles;
    }
}
