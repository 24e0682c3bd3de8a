/*
 * A log record sent to RemoteLogService.saveRemoteLog. Every field is write-only and uses
 * snake_case keys such as install_id and version_code. Unlike the sign-in models, platform has no
 * default here, so it is sent only if setPlatform is called. By Gson's default, unset fields are
 * left out of the JSON.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteLogEntry extends BaseResponse2 {

	public RemoteLogEntry() {
	}

	@Expose(deserialize = false, serialize = true)
	@SerializedName("device")
	String device;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("install_id")
	String installId;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("message")
	String message;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("platform")
	String platform;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("tag")
	String tag;

	/**
	 * The version code is held as a String, so the caller converts any number before setting it.
	 */
	@Expose(deserialize = false, serialize = true)
	@SerializedName("version_code")
	String versionCode;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("version_name")
	String versionName;


	public void setDevice(String device) {
		this.device = device;
	}

	public void setInstallId(String installId) {
		this.installId = installId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
