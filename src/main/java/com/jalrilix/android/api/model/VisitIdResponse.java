/*
 * Reads one visitId string from a response; the field is deserialize-only and is null when the key
 * is absent.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitIdResponse extends BaseResponse2 {
    @Expose(serialize = false, deserialize = true)
    @SerializedName("visitId")
    private String visitId;

    public String getVisitId() {
        return visitId;
    }
}
