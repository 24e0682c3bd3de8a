/*
 * Shared base of the request and reply models: it reads error from replies and writes appSecret
 * into requests.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class BaseResponse2 implements Serializable {

	@Expose(deserialize = true, serialize = false)
	@SerializedName("error")
	private String error;
	public String getError() { return error; }

	/**
	 * appSecret is only serialized, so a reply never fills it, and it stays null in the JSON
	 * unless setAppSecret is called first.
	 */
	@Expose(deserialize = false, serialize = true)
	@SerializedName("appSecret")
	private String appSecret;

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
}
