/*
 * Holds one home-screen article as parsed by Gson from the JSON keys named on each field. It can
 * be written to and read back from a Parcel field by field, and provides a DiffUtil callback that
 * tells list updates whether two articles are the same entry and whether their contents changed.
 */
package com.belmerix.browser.lib.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class HomeContentArticle implements Parcelable
{
    /**
     * isSameItem calls equals on this field directly, so it must be set on any article handed to
     * the diff callback.
     */
    @SerializedName("affiliate")
    @NonNull
    public String affiliate;

    @SerializedName("slot")
    public long slot;

    @SerializedName("headline")
    public String headline;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public String imageUrl;

    @SerializedName("link")
    public String link;

    @SerializedName("uid")
    public String uid;

    @SerializedName("brand")
    public String brand;

    @SerializedName("type")
    public String type;

    @SerializedName("contentType")
    public String contentType;

    @SerializedName("view")
    public String view;

    @SerializedName("faviconUrl")
    public String faviconUrl;

    @SerializedName("sponsored")
    public boolean sponsored;

    @SerializedName("sponsoredBy")
    public String sponsoredBy;

    @SerializedName("idPartner")
    public long idPartner;

    @SerializedName("cpc")
    public double cpc;

    @SerializedName("category")
    public String category;

    @SerializedName("directLink")
    public String directLink;

    @SerializedName("price")
    public String price;

    /**
     * Fields start at Java defaults (null, 0, false), and a JSON key missing from a response
     * leaves the default in place.
     */
    public HomeContentArticle()
    {
        // nothing to do here
    }

    /**
     * Reads must follow exactly the order writeToParcel writes. A field added to one side only, or
     * placed differently, shifts every value read after it.
     */
    protected HomeContentArticle(Parcel in)
    {
        affiliate = in.readString();
        slot = in.readLong();
        headline = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        link = in.readString();
        uid = in.readString();
        brand = in.readString();
        type = in.readString();
        contentType = in.readString();
        view = in.readString();
        faviconUrl = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false, and any non-zero byte reads back
        // as true.
        sponsored = in.readByte() != 0;
        sponsoredBy = in.readString();
        idPartner = in.readLong();
        cpc = in.readDouble();
        category = in.readString();
        directLink = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(affiliate);
        dest.writeLong(slot);
        dest.writeString(headline);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(link);
        dest.writeString(uid);
        dest.writeString(brand);
        dest.writeString(type);
        dest.writeString(contentType);
        dest.writeString(view);
        dest.writeString(faviconUrl);
        dest.writeByte((byte) (sponsored ? 1 : 0));
        dest.writeString(sponsoredBy);
        dest.writeLong(idPartner);
        dest.writeDouble(cpc);
        dest.writeString(category);
        dest.writeString(directLink);
        dest.writeString(price);
    }

    @Override
    public int describeContents()
    {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public static final DiffUtil.ItemCallback<HomeContentArticle> ITEM_CALLBACK
            = new DiffUtil.ItemCallback<HomeContentArticle>()
    {
        @Override
        public boolean areContentsTheSame(@NonNull HomeContentArticle oldItem, @NonNull HomeContentArticle newItem)
        {
            return isSameContent(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull HomeContentArticle oldItem, @NonNull HomeContentArticle newItem)
        {
            return isSameItem(oldItem, newItem);
        }

        public boolean isSameItem(@NonNull HomeContentArticle oldItem, @NonNull HomeContentArticle newItem)
        {
            // Two articles count as the same item when affiliate and headline both match. Slot,
            // uid and link are not compared. Headline may be null.
            return oldItem.affiliate.equals(newItem.affiliate)
                    && (oldItem.headline == null ? newItem.headline == null : oldItem.headline.equals(newItem.headline));
        }

        // TextUtils.equals treats two nulls as equal. Double.compare makes NaN equal to NaN but
        // 0.0 unequal to -0.0.
        public boolean isSameContent(@NonNull HomeContentArticle oldItem, @NonNull HomeContentArticle newItem)
        {
            // Content equality compares every field of the two articles.
            return TextUtils.equals(oldItem.affiliate, newItem.affiliate) && oldItem.slot == newItem.slot
                    && TextUtils.equals(oldItem.headline, newItem.headline)
                    && TextUtils.equals(oldItem.description, newItem.description)
                    && TextUtils.equals(oldItem.imageUrl, newItem.imageUrl)
                    && TextUtils.equals(oldItem.link, newItem.link) && TextUtils.equals(oldItem.uid, newItem.uid)
                    && TextUtils.equals(oldItem.brand, newItem.brand) && TextUtils.equals(oldItem.type, newItem.type)
                    && TextUtils.equals(oldItem.contentType, newItem.contentType)
                    && TextUtils.equals(oldItem.view, newItem.view)
                    && TextUtils.equals(oldItem.faviconUrl, newItem.faviconUrl)
                    && oldItem.sponsored == newItem.sponsored
                    && TextUtils.equals(oldItem.sponsoredBy, newItem.sponsoredBy)
                    && oldItem.idPartner == newItem.idPartner && Double.compare(oldItem.cpc, newItem.cpc) == 0
                    && TextUtils.equals(oldItem.category, newItem.category)
                    && TextUtils.equals(oldItem.directLink, newItem.directLink)
                    && TextUtils.equals(oldItem.price, newItem.price);
        }
    };

    public static final Creator<HomeContentArticle> CREATOR = new Creator<HomeContentArticle>()
    {
        @Override
        public HomeContentArticle createFromParcel(Parcel in)
        {
            // Delegates to the protected constructor, which reads fields in write order.
            return readArticle(in);
        }

        @Override
        public HomeContentArticle[] newArray(int size)
        {
            // The array comes back filled with nulls of the requested length.
            return newArticleArray(size);
        }

        public HomeContentArticle readArticle(Parcel in)
        {
            return new HomeContentArticle(in);
        }

        public HomeContentArticle[] newArticleArray(int size)
        {
            return new HomeContentArticle[size];
        }
    };
}
