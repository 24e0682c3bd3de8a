/*
 * Staff sign-in body and reply for signinEmployee. The request writes username, password and
 * device details. The reply reads email and token, while customerID goes both ways. Because
 * Retrofit builds a fresh object for the reply, getUsername and getPassword return null on it when
 * @Expose is honoured, since those fields are never deserialized.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmployeeSignin extends BaseResponse2 {

	@Expose(deserialize = false, serialize = true)
	@SerializedName("username")
	private String username;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("password")
	private String password;


	@Expose(deserialize = true, serialize = false)
	@SerializedName("email")
	private String email;


	/**
	 * The JSON key is customerID with capital ID, unlike the customerId key that VisitorSignin
	 * reads.
	 */
	@Expose(deserialize = true, serialize = true)
	@SerializedName("customerID")
	private String customerId;


	@Expose(deserialize = true, serialize = false)
	@SerializedName("token")
	private String token;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("systemName")
	private String systemName;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("systemVersion")
	private String systemVersion;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("appVersion")
	private String appVersion;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("deviceModel")
	private String deviceModel;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("deviceToken")
	private String deviceToken;


	@Expose
	@SerializedName("platform")
	private String platform = "android";


	public EmployeeSignin() {
	}

	public String getCustomerId() {return customerId;}
	public String getEmail() {return email;}
	public String getPassword() {return password;}
	public String getToken() {return token;}
	public String getUsername() {return username;}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setUsername(String username) { this.username = username;}
}
