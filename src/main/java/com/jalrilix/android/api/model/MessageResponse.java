/*
 * Reads a single message string from a response; the field is deserialize-only and stays null when
 * the key is absent.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageResponse extends BaseResponse2 {
    @Expose(serialize = false, deserialize = true)
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

}
