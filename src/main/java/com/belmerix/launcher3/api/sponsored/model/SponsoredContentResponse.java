/*
 * Wraps one response body: Gson fills the "articles" and "errors" arrays into the two lists. When
 * a key is absent, its list stays null.
 */
package com.belmerix.launcher3.api.sponsored.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SponsoredContentResponse {
    @SerializedName("articles")
    private ArrayList<SponsoredContentArticle> articles;

    @SerializedName("errors")
    private List<SponsoredContentError> errors;

    /**
     * Returns the stored list itself, so callers share it and must allow for null.
     */
    public ArrayList<SponsoredContentArticle> getArticles() {
        return articles;
    }

    public List<SponsoredContentError> getErrors() {
        return errors;
    }
}
