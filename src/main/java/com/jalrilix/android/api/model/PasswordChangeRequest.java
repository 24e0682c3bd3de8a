/*
 * Adds a serialize-only newPassword key to the Credentials fields; getNewPassword returns whatever
 * setNewPassword last stored, or null before any call.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordChangeRequest extends Credentials {

    @Expose(serialize = true, deserialize = false)
    @SerializedName("newPassword")
    private String newPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
