/*
 * Maps the /settings reply: ID-scanner license keys for each platform and a persona template id.
 * All three fields use plain @Expose, and this class does not extend BaseResponse2, so it has no
 * error or appSecret.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// json from /settings
public class Settings {

	@Expose
	@SerializedName("blinkIDLicenseAndroid")
	private String blinkIdAndroidLicense;


	/**
	 * Has no getter, so this value is surfaced only through toString.
	 */
	@Expose
	@SerializedName("blinkIDLicenseiOS")
	private String blinkIdIosLicense;


	@Expose
	@SerializedName("personaTemplateId")
	private String personaTemplateId;


	public String getBlinkIdAndroidLicense() {
		return blinkIdAndroidLicense;
	}


	public String getPersonaTemplateId() {
		return personaTemplateId;
	}

	/**
	 * Labels each value with its JSON key rather than its field name.
	 */
	@Override
	public String toString() {
		return "SettingResponse{" +
				"blinkIDLicenseAndroid = '" + blinkIdAndroidLicense + '\'' +
				",blinkIDLicenseiOS = '" + blinkIdIosLicense + '\'' +
				",personaTemplateId = '" + personaTemplateId + '\'' +
				"}";
	}
}
