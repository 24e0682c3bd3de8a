/*
 * Sends a lock's serial number, initial code, secret id and property id, all held as strings and
 * marked serialize-only. The JSON keys are snake_case and differ from the field names.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LockCredentials extends BaseResponse2 {
    @Expose(serialize = true, deserialize = false)
    @SerializedName("lock_serial_number")
    private String lockSerialNumber;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("initial_code")
    private String initialCode;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("secret_id")
    private String secretId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("property_id")
    private String propertyId;
}
