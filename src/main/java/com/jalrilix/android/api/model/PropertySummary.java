/*
 * Receives one property's id, address, coordinates, price, favorite flag and url from a response,
 * all read through getters only. It implements java.io.Serializable instead of Parcelable, so it
 * can go into a Bundle or Intent extra as a Serializable.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PropertySummary implements Serializable {
    @Expose(serialize = false, deserialize = true)
    @SerializedName("propertyId")
    private String propertyId;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("address")
    private String address;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("latitude")
    private String latitude;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("longitude")
    private String longitude;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("price")
    private String price;
    /**
     * Because this is a primitive boolean, a missing isFavorite key leaves it false.
     */
    @Expose(serialize = false, deserialize = true)
    @SerializedName("isFavorite")
    private boolean favorite;
    /**
     * url is the only field here also marked serialize=true; every other field is
     * deserialize-only.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("url")
    private String url;

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPrice() {
        return price;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getUrl() {
        return url;

    }

    public boolean isFavorite() {
        return favorite;
    }
}
