/*
 * Holds an email and a username marked serialize-only, so they go out in request JSON; callers
 * fill them through the setters, and there are no getters.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountCredentials extends BaseResponse2 {
    @Expose(serialize = true, deserialize = false)
    @SerializedName("email")
    private String email;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("username")
    private String username;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
