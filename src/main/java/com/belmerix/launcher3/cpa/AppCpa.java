/*
 * Holds one app offer record that is stored as a Room row in the cpa table, read from and written
 * to JSON through Gson's exposed fields, and passed between Android components as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the
 * two must always be changed together. Three shared comparators sort lists by package name
 * ignoring case, by ascending order value, or by descending payout.
 */
package com.belmerix.launcher3.cpa;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

@Entity(tableName = "cpa")
public class AppCpa implements Parcelable {


    public static final Comparator<AppCpa> BY_PACKAGE_NAME = new PackageNameComparator();
    public static final Comparator<AppCpa> BY_ORDER = new OrderComparator();
    public static final Comparator<AppCpa> BY_PAYOUT = new PayoutComparator();

    /**
     * Raw icon bytes, kept as a BLOB column and written last in the parcel.
     */
    @Expose
    @SerializedName("icon")
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    public byte[] icon;

    /**
     * Primary key of the cpa table, so the table holds at most one row per package name;
     * BY_PACKAGE_NAME also sorts on it.
     */
    @Expose
    @SerializedName("packageName")
    @PrimaryKey
    @NonNull
    public String packageName;

    /**
     * Sort key for BY_ORDER, which puts smaller values first, so an entry with order 1 comes
     * before one with order 2.
     */
    @Expose
    @SerializedName("order")
    public int order;

    @Expose
    @SerializedName("iconName")
    public String iconName;

    @Expose
    @SerializedName("iconUrl")
    public String iconUrl;

    @Expose
    @SerializedName("installUri")
    public String installUri;

    @Expose
    @SerializedName("price")
    public String price;

    /**
     * Parceled as an int, 1 for true and 0 for false; on reading, only exactly 1 gives true.
     */
    @Expose
    @SerializedName("free")
    public boolean free;

    @Expose
    @SerializedName("publisher")
    public String publisher;

    @Expose
    @SerializedName("appIdSub")
    public String appIdSub;

    @Expose
    @SerializedName("gaIdSub")
    public String gaIdSub;

    @Expose
    @SerializedName("app_category")
    public String appCategory;

    @Expose
    @SerializedName("app_description")
    public String appDescription;

    @Expose
    @SerializedName("reviewCount")
    public long reviewCount;

    @Expose
    @SerializedName("starRating")
    public float starRating;

    /**
     * Sort key for BY_PAYOUT, which puts larger values first.
     */
    @Expose
    @SerializedName("payout")
    public double payout;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("titleExtended")
    public String titleExtended;

    /**
     * Empty constructor lets Room and Gson create an instance and then fill in the public fields.
     */
    public AppCpa() {}

    /**
     * Reads the values in the same order writeToParcel writes them; adding, removing or reordering
     * a field on one side alone shifts every value after it.
     */
    protected AppCpa(Parcel in) {
        packageName = in.readString();
        order = in.readInt();
        iconName = in.readString();
        iconUrl = in.readString();
        installUri = in.readString();
        price = in.readString();
        free = in.readInt() == 1;
        publisher = in.readString();
        appIdSub = in.readString();
        gaIdSub = in.readString();
        appCategory = in.readString();
        appDescription = in.readString();
        reviewCount = in.readLong();
        starRating = in.readFloat();
        payout = in.readDouble();
        title = in.readString();
        titleExtended = in.readString();
        // A null icon written with writeByteArray comes back as null here, so an entry without an
        // icon survives the round trip.
        icon = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(order);
        dest.writeString(iconName);
        dest.writeString(iconUrl);
        dest.writeString(installUri);
        dest.writeString(price);
        dest.writeInt(free ? 1 : 0);
        dest.writeString(publisher);
        dest.writeString(appIdSub);
        dest.writeString(gaIdSub);
        dest.writeString(appCategory);
        dest.writeString(appDescription);
        dest.writeLong(reviewCount);
        dest.writeFloat(starRating);
        dest.writeDouble(payout);
        dest.writeString(title);
        dest.writeString(titleExtended);
        dest.writeByteArray(icon);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays on the receiving
     * side.
     */
    public static final Creator<AppCpa> CREATOR = new Creator<AppCpa>() {
        @Override
        public AppCpa createFromParcel(Parcel in) {
            return new AppCpa(in);
        }

        @Override
        public AppCpa[] newArray(int size) {
            return new AppCpa[size];
        }
    };

    static class PackageNameComparator implements Comparator<AppCpa> {

        @Override
        public int compare(AppCpa o1, AppCpa o2) {
            return comparePackageName(o1, o2);
        }

        public int comparePackageName(AppCpa o1, AppCpa o2) {
            // Case is ignored, so "com.Example" and "com.example" compare as equal and return 0.
            return o1.packageName.compareToIgnoreCase(o2.packageName);
        }
    }

    static class OrderComparator implements Comparator<AppCpa> {

        @Override
        public int compare(AppCpa o1, AppCpa o2) {
            return compareOrder(o1, o2);
        }

        public int compareOrder(AppCpa o1, AppCpa o2) {
            // Integer.compare gives the sign without subtracting, so widely separated values such
            // as Integer.MIN_VALUE and 1 cannot overflow and sort the wrong way.
            return Integer.compare(o1.order, o2.order);
        }
    }

    static class PayoutComparator implements Comparator<AppCpa> {

        @Override
        public int compare(AppCpa o1, AppCpa o2) {
            return comparePayout(o1, o2);
        }

        // highest payout first
        public int comparePayout(AppCpa o1, AppCpa o2) {
            // The arguments are swapped: with o1.payout 1.0 and o2.payout 2.5 the result is
            // positive, so the 2.5 entry sorts ahead.
            return Double.compare(o2.payout, o1.payout);
        }
    }
}
