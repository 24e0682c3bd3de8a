/*
 * Sent by signup to /customers, and Retrofit builds a fresh SignupRequest for the reply. On that
 * reply object, getFirstName, getLastName, getPhoneNumber, getStreet and getZipCode stay null,
 * since those fields are never deserialized. Only getToken carries server data. The JSON also
 * holds email and password from Credentials and appSecret from BaseResponse2. Adding a field whose
 * serialized name already exists in either parent makes Gson throw for duplicate JSON field names.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer sign-up body layered on the inherited email and password. Most fields are write-only,
 * while token and ssnLastDigits are only read from the reply.
 */
public class SignupRequest extends Credentials {

	@Expose(deserialize = false, serialize = true)
	@SerializedName("firstName")
	private String firstName;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("lastName")
	private String lastName;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("phoneNumber")
	private String phoneNumber;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("street")
	private String street;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("zipCode")
	private String zipCode;

	/**
	 * No getter or setter reads this field.
	 */
	@Expose(deserialize = true, serialize = false)
	@SerializedName("ssnLastDigits")
	private String ssnLastDigits;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("propertyId")
	private String propertyId;

	@Expose(deserialize = false, serialize = true)
	@SerializedName("visitorStatusId")
	private String visitorStatusId;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("visitorContactStatusId")
	private String visitorContactStatusId;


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


	/**
	 * The one field written and read back, so a value set before sending can be replaced by
	 * whatever the reply holds.
	 */
	@Expose(deserialize = true, serialize = true)
	@SerializedName("personaInquiryId")
	private String personaInquiryId;

	@Expose
	@SerializedName("platform")
	private String platform = "android";


	/**
	 * Leaves every field null except platform. Gson omits null fields unless serializeNulls is
	 * enabled, so only the setters called before sending shape the body.
	 */
	public SignupRequest() {
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPersonaInquiryId(String personaInquiryId) {
		this.personaInquiryId = personaInquiryId;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setVisitorContactStatusId(String visitorContactStatusId) {
		this.visitorContactStatusId = visitorContactStatusId;
	}

	public void setVisitorStatusId(String visitorStatusId) {
		this.visitorStatusId = visitorStatusId;
	}

	public void setZipCode(String zipCode) { this.zipCode = zipCode; }


	public String getFirstName() {return firstName;}
	public String getLastName() {return lastName;}
	public String getPhoneNumber() {return phoneNumber;}
	public String getStreet() {return street;}
	public String getToken() {return token;}
	public String getZipCode() {return zipCode;}

	/**
	 * The device setters fill the same keys as in VisitorSignin and EmployeeSignin and must be
	 * called before the request is built.
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
