package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Email is sent and read back. isAvailable is a primitive, so a reply without it reads as false.
 */
public class EmailCheck extends BaseResponse2 {

	@Expose(deserialize = true, serialize = true)
	@SerializedName("email")
	private String email;


	@Expose(deserialize = true, serialize = false)
	@SerializedName("isAvailable")
	private boolean available;


	@Expose(deserialize = true, serialize = false)
	@SerializedName("message")
	private String message;


	public EmailCheck() {
	}


	public void setEmail(String email) {
		this.email = email;
	}
}
