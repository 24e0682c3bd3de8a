/*
 * Carries a code check: the caller sets secret and code, which are serialized, and reads back
 * verified, which is only deserialized.
 */
package app.twofa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrilix.android.api.model.BaseResponse2;

public class TwoFAVerifyCode extends BaseResponse2 {

	@SerializedName("secret")
	@Expose(serialize = true, deserialize = false)
	private String secret;

	@SerializedName("code")
	@Expose(serialize = true, deserialize = false)
	private String code;

	/**
	 * This is a primitive, so a response without this key leaves it false and isVerified then
	 * reports false.
	 */
	@SerializedName("verified")
	@Expose(serialize = false, deserialize = true)
	private boolean verified;

	public boolean isVerified() {
		return verified;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	@Override
	public String toString() {
		return "TwoFAVerifyCode{" +
				"secret='" + secret + '\'' +
				", code='" + code + '\'' +
				", verified=" + verified +
				'}';
	}
}
