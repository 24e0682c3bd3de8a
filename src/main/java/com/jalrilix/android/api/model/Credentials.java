/*
 * Email and password that are only serialized. SignupRequest and VisitorSignin extend this class
 * to add their own fields to the same JSON object.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Credentials extends BaseResponse2 {

	@Expose(deserialize = false, serialize = true)
	@SerializedName("email")
	private String email;


	@Expose(deserialize = false, serialize = true)
	@SerializedName("password")
	private String password;


	public Credentials() {
	}

	public String getEmail() {return email;}
	public String getPassword() {return password;}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
