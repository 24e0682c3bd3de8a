/*
 * Sends a customer id, a property id and a favorite flag together with the Credentials fields;
 * customerID is the only key also marked to be read back.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropertyFavorite extends Credentials {
    @Expose(serialize = true, deserialize = true)
    @SerializedName("customerID")
    private String customerId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("propertyID")
    private int propertyId;
    /**
     * favorite has no setter in this class, and because it is a primitive int, an unset value goes
     * out as 0.
     */
    @Expose(serialize = true, deserialize = false)
    @SerializedName("isFavorite")
    private int favorite;

    public String getCustomerId() {
        return customerId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
