/*
 * Holds one sponsored article in four roles: Gson fills the fields from the JSON keys named in
 * each @SerializedName, Room stores it as a row of the "article" table, Android passes it between
 * components as a Parcelable, and diffCallback compares two instances when a list is updated. The
 * Parcel constructor and writeToParcel form one format and must keep the same field order.
 * diffCallback uses two tests: identity by affiliate and headline, and content by every field.
 */
package com.belmerix.launcher3.api.sponsored.model;

import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The table key is affiliate plus slot, so two articles with the same affiliate and slot map to
 * one row, even if their headlines differ.
 */
@Entity(tableName = "article", primaryKeys = {"affiliate", "slot"})
public class SponsoredContentArticle implements Parcelable {
    @SerializedName("faviconUrl")
    public String faviconUrl;

    @SerializedName("contentType")
    public String contentType;

    @SerializedName("link")
    public String link;

    @SerializedName("price")
    public String price;

    // Half of the table key, together with affiliate; the diff callback ignores it for identity
    // and checks it only as content.
    @SerializedName("slot")
    public long slot;

    @SerializedName("sponsored")
    public boolean sponsored;

    @SerializedName("uid")
    public String uid;

    @SerializedName("brand")
    public String brand;

    @SerializedName("idPartner")
    public long idPartner;

    @SerializedName("headline")
    public String headline;

    @SerializedName("sponsoredBy")
    public String sponsoredBy;

    @SerializedName("image")
    public String image;

    // isSameContent compares this with Double.compare, so two NaN values count as equal, while 0.0
    // and -0.0 do not.
    @SerializedName("cpc")
    public double cpc;

    @SerializedName("category")
    public String category;

    @SerializedName("view")
    public String view;

    @SerializedName("type")
    public String type;

    // As a key column it is marked non-null for Room, and isSameItem calls equals on the old
    // item's value.
    @SerializedName("affiliate")
    @NonNull
    public String affiliate;

    @SerializedName("description")
    public String description;

    @SerializedName("directLink")
    public String directLink;

    // Rows count as the same item when affiliate and headline match, not by the table key. Affiliate
    // must be non-null on the old item, because equals is called on it; headline may be null.
    public static final DiffUtil.ItemCallback<SponsoredContentArticle> diffCallback = new DiffUtil.ItemCallback<SponsoredContentArticle>() {
        @Override
        public boolean areItemsTheSame(@NonNull SponsoredContentArticle oldItem, @NonNull SponsoredContentArticle newItem) {
            // Because slot is not part of identity, an article whose affiliate and headline stay
            // the same but which moves from slot 1 to slot 2 is one item. areContentsTheSame then
            // returns false, so DiffUtil reports a change instead of a removal plus an insertion.
            return isSameItem(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull SponsoredContentArticle oldItem, @NonNull SponsoredContentArticle newItem) {
            return isSameContent(oldItem, newItem);
        }

        // Items are matched on affiliate and headline together.
        public boolean isSameItem(@NonNull SponsoredContentArticle oldItem, @NonNull SponsoredContentArticle newItem) {
            // A null headline on both sides matches; a null on only one side does not.
            return oldItem.affiliate.equals(newItem.affiliate)
                    && (oldItem.headline == null ? newItem.headline == null : oldItem.headline.equals(newItem.headline));
        }

        // TextUtils.equals treats two nulls as equal, so fields that are missing on both sides do
        // not count as a change.
        public boolean isSameContent(@NonNull SponsoredContentArticle oldItem, @NonNull SponsoredContentArticle newItem) {
            // Content equality compares every field of the two articles.
            return TextUtils.equals(oldItem.faviconUrl, newItem.faviconUrl)
                    && TextUtils.equals(oldItem.contentType, newItem.contentType)
                    && TextUtils.equals(oldItem.link, newItem.link) && TextUtils.equals(oldItem.price, newItem.price)
                    && oldItem.slot == newItem.slot && oldItem.sponsored == newItem.sponsored
                    && TextUtils.equals(oldItem.uid, newItem.uid) && TextUtils.equals(oldItem.brand, newItem.brand)
                    && oldItem.idPartner == newItem.idPartner
                    && TextUtils.equals(oldItem.headline, newItem.headline)
                    && TextUtils.equals(oldItem.sponsoredBy, newItem.sponsoredBy)
                    && TextUtils.equals(oldItem.image, newItem.image) && Double.compare(oldItem.cpc, newItem.cpc) == 0
                    && TextUtils.equals(oldItem.category, newItem.category)
                    && TextUtils.equals(oldItem.view, newItem.view) && TextUtils.equals(oldItem.type, newItem.type)
                    && TextUtils.equals(oldItem.affiliate, newItem.affiliate)
                    && TextUtils.equals(oldItem.description, newItem.description)
                    && TextUtils.equals(oldItem.directLink, newItem.directLink);
        }
    };

    // Leaves every field at its Java default; Gson, Room or the caller fill them in by assigning
    // the public fields.
    public SponsoredContentArticle() {
    }

    // Reads back in exactly the order writeToParcel writes: affiliate, slot, headline and so on
    // down to price. Adding or moving a field in only one of the two methods shifts every later
    // read onto the wrong value.
    protected SponsoredContentArticle(Parcel in) {
        affiliate = in.readString();
        slot = in.readLong();
        headline = in.readString();
        description = in.readString();
        image = in.readString();
        link = in.readString();
        uid = in.readString();
        brand = in.readString();
        type = in.readString();
        contentType = in.readString();
        view = in.readString();
        faviconUrl = in.readString();
        // The boolean goes over as one byte, and any nonzero byte reads as true.
        sponsored = in.readByte() != 0;
        sponsoredBy = in.readString();
        idPartner = in.readLong();
        cpc = in.readDouble();
        category = in.readString();
        directLink = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor field for field.
        dest.writeString(affiliate);
        dest.writeLong(slot);
        dest.writeString(headline);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeString(uid);
        dest.writeString(brand);
        dest.writeString(type);
        dest.writeString(contentType);
        dest.writeString(view);
        dest.writeString(faviconUrl);
        // Writes 1 for true and 0 for false, which the constructor's nonzero test reads back.
        dest.writeByte((byte) (sponsored ? 1 : 0));
        dest.writeString(sponsoredBy);
        dest.writeLong(idPartner);
        dest.writeDouble(cpc);
        dest.writeString(category);
        dest.writeString(directLink);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    // Parcel uses this to rebuild articles and arrays of articles on the receiving side.
    public static final Creator<SponsoredContentArticle> CREATOR = new Creator<SponsoredContentArticle>() {
        @Override
        public SponsoredContentArticle createFromParcel(Parcel in) {
            return new SponsoredContentArticle(in);
        }

        @Override
        public SponsoredContentArticle[] newArray(int size) {
            return new SponsoredContentArticle[size];
        }
    };
}
