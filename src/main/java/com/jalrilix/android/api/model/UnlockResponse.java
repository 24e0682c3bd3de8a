/*
 * Reads an unlocking flag and a code from a response. Both are deserialize-only: a missing
 * isUnlocking key leaves the flag false, and a missing code leaves it null.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnlockResponse extends BaseResponse2 {
    @Expose(serialize = false, deserialize = true)
    @SerializedName("isUnlocking")
    private boolean unlocking;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    public boolean isUnlocking() {
        return unlocking;
    }
}
