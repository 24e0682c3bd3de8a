/*
 * Customer sign-in for signinVisitor. It writes the inherited email and password plus device
 * details, and reads customerId and token. Because the reply is a new instance, the token comes
 * only from that callback object, and getEmail and getPassword on it stay null when @Expose is
 * honoured.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitorSignin extends Credentials {

	/**
	 * The JSON key is customerId in camel case, while EmployeeSignin uses customerID.
	 */
	@Expose(deserialize = true, serialize = false)
	@SerializedName("customerId")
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


	public VisitorSignin() {
	}


	public String getCustomerId() {return customerId;}
	public String getToken() {return token;}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}


	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
}
