/*
 * Latitude and longitude sent as strings. With @Expose honoured they are never read from JSON, so
 * the getters return only values set locally.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coordinates extends BaseResponse2 {
	@Expose(deserialize = false, serialize = true)
	@SerializedName("latitude")
	private String latitude;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("longitude")
	private String longitude;


	public Coordinates() {
	}

	public String getLatitude() {return latitude;}
	public String getLongitude() {return longitude;}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
