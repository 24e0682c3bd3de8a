/*
 * Asks whether an email is free: email goes both ways, and the availability result and owner
 * details are only read from the reply.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailCheck extends BaseResponse2 {

	@Expose(deserialize = true, serialize = true)
	@SerializedName("email")
	private String email;


	/**
	 * A primitive boolean, so when the reply omits isAvailable it stays false rather than null.
	 */
	@Expose(deserialize = true, serialize = false)
	@SerializedName("isAvailable")
	private boolean available;


	@Expose(deserialize = true, serialize = false)
	@SerializedName("message")
	private String message;


	/**
	 * The name and id of the customer who already has this email; blank when it is free.
	 */
	@Expose(deserialize = true, serialize = false)
	@SerializedName("name")
	private String name;


	@Expose(deserialize = true, serialize = false)
	@SerializedName("userId")
	private String userId;


	public EmailCheck() {
	}


	public String getName() {
		return name;
	}


	public String getUserId() {
		return userId;
	}


	public void setEmail(String email) {
		this.email = email;
	}
}
