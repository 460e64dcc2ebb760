/*
 * Models one news feed entry that Gson reads from JSON, where short keys map onto descriptive
 * fields, and lets the entry travel between Android components as a Parcelable. The Parcel
 * constructor reads each field back in exactly the order writeToParcel writes them, with the
 * nested Images parcelled inside it. Only the link, title, body, image and source have getters, so
 * the other fields reach callers only through the parcel and toString.
 */
package com.belmerix.launcher3.api.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedItem implements Parcelable
{

    @Expose
    @SerializedName("id")
    private int itemId;
    @Expose
    @SerializedName("fi")
    private int sourceId;
    @Expose
    @SerializedName("ui")
    private String link;
    @Expose
    @SerializedName("t")
    private String title;
    @Expose
    @SerializedName("b")
    private String body;
    @Expose
    @SerializedName("im")
    private String image;
    @Expose
    @SerializedName("cu")
    private String subscriptionLink;
    @Expose
    @SerializedName("pd")
    private String publishDate;
    @Expose
    @SerializedName("cd")
    private String createdDate;
    @Expose
    @SerializedName("rci")
    private int relatedContentIndex;
    @Expose
    @SerializedName("fn")
    private String source;
    @Expose
    @SerializedName("rc")
    private String category;
    /**
     * Nested object under key "fm", which Gson parses into Images. It stays null when the key is
     * absent.
     */
    @Expose
    @SerializedName("fm")
    private Images images;

    public final static Creator<FeedItem> CREATOR = new Creator<FeedItem>() {


        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        public FeedItem[] newArray(int size) {
            return (new FeedItem[size]);
        }

    }
            ;

    /**
     * Reads thirteen values by position, so the order must match writeToParcel value for value.
     * Adding a field to only one of the two shifts every later read and can make a cast throw
     * ClassCastException.
     */
    protected FeedItem(Parcel in) {
        // writeValue boxed the int as an Integer, and the cast unboxes it. int.class has no class
        // loader, so null is passed, which is enough for a boxed primitive.
        this.itemId = ((int) in.readValue((int.class.getClassLoader())));
        this.sourceId = ((int) in.readValue((int.class.getClassLoader())));
        this.link = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.body = ((String) in.readValue((String.class.getClassLoader())));
        this.image = ((String) in.readValue((String.class.getClassLoader())));
        this.subscriptionLink = ((String) in.readValue((String.class.getClassLoader())));
        this.publishDate = ((String) in.readValue((String.class.getClassLoader())));
        this.createdDate = ((String) in.readValue((String.class.getClassLoader())));
        this.relatedContentIndex = ((int) in.readValue((int.class.getClassLoader())));
        this.source = ((String) in.readValue((String.class.getClassLoader())));
        this.category = ((String) in.readValue((String.class.getClassLoader())));
        // Images is Parcelable, so writeValue stored it with its class name and readValue rebuilds
        // it through Images.CREATOR using this loader. A null images field comes back as null.
        this.images = ((Images) in.readValue((Images.class.getClassLoader())));
    }

    public FeedItem() {
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same sequence the Parcel constructor reads them. Each writeValue
     * tags its type, so null Strings survive the round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(itemId);
        dest.writeValue(sourceId);
        dest.writeValue(link);
        dest.writeValue(title);
        dest.writeValue(body);
        dest.writeValue(image);
        dest.writeValue(subscriptionLink);
        dest.writeValue(publishDate);
        dest.writeValue(createdDate);
        dest.writeValue(relatedContentIndex);
        dest.writeValue(source);
        dest.writeValue(category);
        dest.writeValue(images);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FeedItem{");
        sb.append("id=").append(itemId);
        sb.append(", sourceId=").append(sourceId);
        sb.append(", link='").append(link).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", body='").append(body).append('\'');
        sb.append(", image='").append(image).append('\'');
        sb.append(", subscriptionLink='").append(subscriptionLink).append('\'');
        sb.append(", publishDate='").append(publishDate).append('\'');
        sb.append(", createdDate='").append(createdDate).append('\'');
        sb.append(", rci=").append(relatedContentIndex);
        sb.append(", source='").append(source).append('\'');
        sb.append(", category='").append(category).append('\'');
        sb.append(", images=").append(images);
        sb.append('}');
        return sb.toString();
    }
}
