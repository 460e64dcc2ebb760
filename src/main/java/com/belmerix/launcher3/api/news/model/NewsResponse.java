/*
 * Holds one page of news results from a JSON response: the feed items plus the error, query and
 * category, and the paging values (page size, page number, total and a more-results flag). The
 * whole object can be parcelled. Serialization writes the scalar values first and the item list
 * last, and the Parcel constructor must read them in that same order.
 */
package com.belmerix.launcher3.api.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsResponse implements Parcelable {

    @Expose @SerializedName("FeedItems")
    private List<FeedItem> feedItems = new ArrayList<FeedItem>();
    @Expose @SerializedName("Error")
    private String error;
    @Expose @SerializedName("Query")
    private String query;
    @Expose @SerializedName("QueryModified")
    private String queryModified;
    @Expose @SerializedName("Category")
    private String category;
    @Expose @SerializedName("PerPage")
    private int perPage;
    @Expose @SerializedName("Page")
    private int page;
    @Expose @SerializedName("TotalItems")
    private int totalItems;
    @Expose @SerializedName("HasMoreResults")
    private boolean hasMoreResults;

    public final static Creator<NewsResponse> CREATOR = new Creator<NewsResponse>() {


        public NewsResponse createFromParcel(Parcel in) {
            return new NewsResponse(in);
        }

        public NewsResponse[] newArray(int size) {
            return (new NewsResponse[size]);
        }

    }
            ;

    public NewsResponse() {
    }

    /**
     * Field initializers run before this body, so readList appends into the empty list created
     * above. Each element is rebuilt through FeedItem's class loader.
     */
    protected NewsResponse(Parcel in) {
        this.error = (String) in.readValue((String.class.getClassLoader()));
        this.query = (String) in.readValue((String.class.getClassLoader()));
        this.queryModified = (String) in.readValue((String.class.getClassLoader()));
        this.category = (String) in.readValue((String.class.getClassLoader()));
        this.perPage = (int) in.readValue((int.class.getClassLoader()));
        this.page = (int) in.readValue((int.class.getClassLoader()));
        this.totalItems = (int) in.readValue((int.class.getClassLoader()));
        // The flag was written as a Boolean, and the cast unboxes it.
        this.hasMoreResults = (boolean) in.readValue((boolean.class.getClassLoader()));
        in.readList(this.feedItems, (FeedItem.class.getClassLoader()));
    }

    public String getError() {
        return error;
    }

    public boolean getHasMoreResults() {
        return hasMoreResults;
    }

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(error);
        dest.writeValue(query);
        dest.writeValue(queryModified);
        dest.writeValue(category);
        dest.writeValue(perPage);
        dest.writeValue(page);
        dest.writeValue(totalItems);
        dest.writeValue(hasMoreResults);
        dest.writeList(feedItems);
    }
}
