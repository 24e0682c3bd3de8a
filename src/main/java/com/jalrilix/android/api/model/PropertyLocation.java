/*
 * Sends a latitude, a longitude and a distance, all held as strings, together with the Credentials
 * fields. These three are serialize-only and have getters and setters. customerId is marked for
 * both directions but has no accessor in this class.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropertyLocation extends Credentials {
    @Expose(serialize = true, deserialize = true)
    @SerializedName("customerID")
    private String customerId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("latitude")
    private String latitude;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("longitude")
    private String longitude;
    /**
     * Strings are sent exactly as set, so units and number format are whatever the caller puts in.
     */
    @Expose(serialize = true, deserialize = false)
    @SerializedName("distance")
    private String distance;

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
