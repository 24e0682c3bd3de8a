/*
 * Adds a customerID key, marked serialize-only and held as a string, to the inherited Credentials
 * fields.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerIdRecord extends Credentials {
    @Expose(serialize = true, deserialize = false)
    @SerializedName("customerID")
    private String customerId;
}
