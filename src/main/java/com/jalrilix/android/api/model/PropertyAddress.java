/*
 * Holds a lot number and an address read from JSON through Gson, and passes them between Android
 * components as a Parcelable. The Parcel constructor, reached through CREATOR, reads lotNumber and
 * then address, which is the order writeToParcel writes them. equals, hashCode and toString handle
 * address first and then lotNumber.
 */
package com.jalrilix.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropertyAddress implements Parcelable {
    @Expose
    @SerializedName("lotNumber")
    private String lotNumber;
    @Expose
    @SerializedName("address")
    private String address;

    protected PropertyAddress(Parcel in) {
        lotNumber = in.readString();
        // If this read order and the writes in writeToParcel disagree, the two strings come back
        // swapped with no error.
        address = in.readString();
    }

    public static final Creator<PropertyAddress> CREATOR = new Creator<PropertyAddress>() {
        @Override
        public PropertyAddress createFromParcel(Parcel in) {
            return new PropertyAddress(in);
        }

        @Override
        public PropertyAddress[] newArray(int size) {
            return new PropertyAddress[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PropertyAddress)) return false;
        PropertyAddress rhs = ((PropertyAddress) other);
        // Compares field by field; a null field equals only a null field on the other side.
        return (this.address == null ? rhs.address == null : this.address.equals(rhs.address))
                && (this.lotNumber == null ? rhs.lotNumber == null : this.lotNumber.equals(rhs.lotNumber));
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Equal objects give equal hashes because both fields are hashed with the same null rule
        // that equals uses; with both fields null, the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = 31 * result + ((this.address == null) ? 0 : this.address.hashCode());
        result = 31 * result + ((this.lotNumber == null) ? 0 : this.lotNumber.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(PropertyAddress.class.getName());
        b.append('@');
        b.append(Integer.toHexString(System.identityHashCode(this)));
        b.append('[');
        b.append("address");
        b.append('=');
        b.append(((this.address == null) ? "<null>" : this.address));
        b.append(',');
        b.append("lotNumber");
        b.append('=');
        b.append(((this.lotNumber == null) ? "<null>" : this.lotNumber));
        b.append(',');
        // The preceding append is always a comma, so this branch always replaces it with the
        // closing bracket, giving for example ...[address=<null>,lotNumber=7].
        if (b.charAt((b.length() - 1)) == ',') {
            b.setCharAt((b.length() - 1), ']');
        } else {
            b.append(']');
        }
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(lotNumber);
        out.writeString(address);
    }

    /**
     * Leaves both fields null.
     */
    public PropertyAddress() {
    }

    public String getAddress() {
        return address;
    }

    public String getLotNumber() {
        return lotNumber;
    }
}
