/*
 * Holds one installed theme: the ResolveInfo it was found through, which is fixed at construction,
 * and a name, info and version string set afterwards, plus a list of preview ints. It can be
 * written into a Parcel and rebuilt from one, with the fields in the same order both ways, and it
 * sorts by name through compareTo.
 */
package com.belmerix.launcher3.personalize.themes.model;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InstalledTheme implements Parcelable, Comparable {
    private final ResolveInfo resolveInfo;
    private String name;
    private String info;
    private String version;
    /**
     * Starts empty so addPreview can append at once; after unparceling it is null if it was null
     * when written.
     */
    private List<Integer> previews = new ArrayList<>();

    @Override
    public int compareTo(@NonNull Object o) {
        // The cast means comparing against anything but an InstalledTheme throws
        // ClassCastException; ordering is by name alone.
        return compareByName((InstalledTheme)o);
    }

    public InstalledTheme(ResolveInfo info) {
        this.resolveInfo = info;
    }

    protected InstalledTheme(Parcel in) {
        resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
        name = in.readString();
        info = in.readString();
        version = in.readString();
        // The flag byte written before the list marks whether it was null: 0x01 means a list
        // follows, and any other value leaves previews null.
        if (in.readByte() == 0x01) {
            previews = new ArrayList<Integer>();
            in.readList(previews, Integer.class.getClassLoader());
        } else {
            previews = null;
        }
    }

    public static final Creator<InstalledTheme> CREATOR = new Creator<InstalledTheme>() {
        @Override
        public InstalledTheme createFromParcel(Parcel in) {
            return new InstalledTheme(in);
        }

        @Override
        public InstalledTheme[] newArray(int size) {
            return new InstalledTheme[size];
        }
    };

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addPreview(int preview) {
        previews.add(preview);
    }

    public boolean hasPreview(int preview) {
        return previews.contains(preview);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InstalledTheme that = (InstalledTheme) o;
        // Equality covers every field including previews, so two objects built from the same
        // ResolveInfo differ once a name or preview differs; hashCode hashes the same fields so
        // the two stay consistent.
        return Objects.equals(resolveInfo, that.resolveInfo) &&
                Objects.equals(name, that.name) &&
                Objects.equals(info, that.info) &&
                Objects.equals(version, that.version) &&
                Objects.equals(previews, that.previews);
    }

    @Override
    public int hashCode() {

        return Objects.hash(resolveInfo, name, info, version, previews);
    }

    @Override
    public String toString() {
        return "InstalledTheme{" +
                "resolveInfo=" + resolveInfo +
                ", name='" + name + '\'' +
                ", info='" + info + '\'' +
                ", version='" + version + '\'' +
                ", previews=" + previews +
                '}';
    }

    public int compareByName(@NonNull InstalledTheme theme) {
        // Plain String ordering is case-sensitive: "Zeta" sorts before "alpha" because uppercase
        // letters have lower char values.
        return name.compareTo(theme.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the order the Parcel constructor reads: ResolveInfo, name, info,
        // version, then a flag byte, and the list only when it is present.
        dest.writeParcelable(resolveInfo, 0);
        dest.writeString(name);
        dest.writeString(info);
        dest.writeString(version);
        if (previews == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(previews);
        }
    }
}
