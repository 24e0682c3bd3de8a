/*
 * Receives a set of community codes and a community name from a response. Every field is marked
 * deserialize-only and has only a getter, so app code reads these values and never sets them.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommunityCodes extends BaseResponse2 {
    /**
     * A key missing from the response JSON leaves its field null, so each getter here can return
     * null.
     */
    @Expose(serialize = false, deserialize = true)
    @SerializedName("communityBackupCode")
    private String communityBackupCode;
    /**
     * The JSON key jalrilixHubBackupCode is what must match the server, not the field name.
     */
    @Expose(serialize = false, deserialize = true)
    @SerializedName("jalrilixHubBackupCode")
    private String hubBackupCode;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("tradeCode")
    private String tradeCode;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("salesCode")
    private String salesCode;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("communityName")
    private String communityName;

    public String getCommunityBackupCode() {
        return communityBackupCode;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getHubBackupCode() {
        return hubBackupCode;
    }

    public String getSalesCode() {
        return salesCode;
    }

    public String getTradeCode() {
        return tradeCode;
    }
}
