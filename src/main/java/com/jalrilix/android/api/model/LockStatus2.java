/*
 * Reads whether a property's lock is locked; a missing field leaves it false.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LockStatus2 extends BaseResponse2 {

	@Expose(deserialize = true, serialize = false)
	@SerializedName("locked")
	private boolean locked;

	public LockStatus2() {
	}

	public boolean isLocked() {return locked;}

}
