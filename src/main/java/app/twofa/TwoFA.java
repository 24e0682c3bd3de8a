/*
 * Holds the two-factor setup exchange. Phone and email are written into the outgoing JSON. Secret
 * and token are only read back from the response, as each Expose flag sets.
 */
package app.twofa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrilix.android.api.model.BaseResponse2;

public class TwoFA extends BaseResponse2 {
	/**
	 * These flags apply only if the Gson instance excludes fields that lack Expose.
	 */
	@SerializedName("secret")
	@Expose(serialize = false, deserialize = true)
	private String secret;

	@SerializedName("token")
	@Expose(serialize = false, deserialize = true)
	private String token;

	@SerializedName("phone")
	@Expose(serialize = true, deserialize = false)
	private String phone;

	@SerializedName("email")
	@Expose(serialize = true, deserialize = false)
	private String email;

	public String getSecret() {
		return secret;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Prints all four fields and labels the token value as code.
	 */
	@Override
	public String toString() {
		return "TwoFA{" +
				"phone='" + phone + '\'' +
				", email='" + email + '\'' +
				", secret='" + secret + '\'' +
				", code='" + token + '\'' +
				'}';
	}
}
