/*
 * Response model whose "message" string is marked for Gson to read from JSON but leave out when
 * writing it.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DispositionResponse extends BaseResponse2{
    @Expose(deserialize = true, serialize = false)
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
