/*
 * Holds a name and a list of integer property ids, filled from JSON through Gson and passed
 * between Android components as a Parcelable. The Parcel constructor reads the name first and then
 * the list, in the order writeToParcel writes them. equals and hashCode both use name and
 * properties, so two instances with the same name and the same ids in the same order are equal and
 * hash alike.
 */
package com.jalrilix.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NamedPropertyList implements Parcelable {
    @Expose
    @SerializedName("properties")
    private List<Integer> properties = null;
    @Expose
    @SerializedName("name")
    private String name;

    protected NamedPropertyList(Parcel in) {
        // readValue pairs with writeValue in writeToParcel, which stores a type tag along with the
        // value, so a null name comes back null.
        name = (String) in.readValue(String.class.getClassLoader());
        // A fresh list is assigned before readList fills it, so after unparceling, properties is
        // never null.
        properties = new ArrayList<>();
        in.readList(properties, Integer.class.getClassLoader());
    }

    public static final Creator<NamedPropertyList> CREATOR = new Creator<NamedPropertyList>() {
        @Override
        public NamedPropertyList createFromParcel(Parcel in) {
            return new NamedPropertyList(in);
        }

        @Override
        public NamedPropertyList[] newArray(int size) {
            return new NamedPropertyList[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof NamedPropertyList)) return false;
        NamedPropertyList rhs = ((NamedPropertyList) other);
        return ((this.name == rhs.name) || ((this.name != null) && this.name.equals(rhs.name))) && ((this.properties == rhs.properties) || ((this.properties != null) && this.properties.equals(rhs.properties)));
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = ((result * 31) + ((this.name == null) ? 0 : this.name.hashCode()));
        // With both fields null, the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = ((result * 31) + ((this.properties == null) ? 0 : this.properties.hashCode()));
        return result;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(NamedPropertyList.class.getName());
        b.append('@');
        b.append(Integer.toHexString(System.identityHashCode(this)));
        b.append('[');
        b.append("name");
        b.append('=');
        b.append(((this.name == null) ? "<null>" : this.name));
        b.append(',');
        b.append("properties");
        b.append('=');
        b.append(((this.properties == null) ? "<null>" : this.properties));
        b.append(',');
        // The last append is always a comma, so this branch always runs and turns that comma into
        // the closing bracket, giving for example ...[name=A,properties=[1, 2]].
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
        out.writeValue(name);
        out.writeList(properties);
    }

    public NamedPropertyList() {
    }

    public String getName() {
        return name;
    }

    public List<Integer> getProperties() {
        return properties;
    }
}
